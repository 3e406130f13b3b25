/*
 * Waits 200 ms after a screenshot, then opens the photo gallery.
 */
package com.cyderel.youyouai.input.ai

internal suspend fun AIWindow.showGalleryAfterScreenshot() {
    kotlinx.coroutines.delay(200)
    showPhotoGallery()
}
