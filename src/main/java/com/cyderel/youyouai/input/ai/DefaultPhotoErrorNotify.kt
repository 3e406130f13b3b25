/*
 * After an error, passes the current thumbnail view to the optional title callback and turns the
 * photo hint off.
 */
package com.cyderel.youyouai.input.ai

import timber.log.Timber

internal fun AIWindow.notifyDefaultPhotoError() {
    Timber.d("[AIWindow] Notifying TitleUi with default icon due to error")
    this@notifyDefaultPhotoError.onPhotoThumbnailReady?.invoke(this@notifyDefaultPhotoError.photoThumbnail)
    this@notifyDefaultPhotoError.updatePhotoHintInTitleUi(false)
}
