/*
 * Logs the thumbnail view's visibility and drawable and whether a callback is registered, then
 * hands the view to the title callback.
 */
package com.cyderel.youyouai.input.ai

import timber.log.Timber

internal fun AIWindow.notifyPhotoThumbnailReady() {
    Timber.d(
        "[AIWindow] Notifying TitleUi that photo thumbnail is ready"
    )
    Timber.d(
        "[AIWindow] PhotoThumbnailView is initialized: ${this@notifyPhotoThumbnailReady.photoThumbnail != null}"
    )
    Timber.d(
        "[AIWindow] PhotoThumbnailView visibility: ${this@notifyPhotoThumbnailReady.photoThumbnail.visibility}"
    )
    Timber.d(
        "[AIWindow] PhotoThumbnailView drawable: ${this@notifyPhotoThumbnailReady.photoThumbnail.drawable}"
    )
    // Logging the callback check first makes a skipped notification visible in the logs.
    Timber.d(
        "[AIWindow] onPhotoThumbnailReady callback is null: ${this@notifyPhotoThumbnailReady.onPhotoThumbnailReady == null}"
    )
    // Nothing is notified when no callback is registered, but the final log line is still written.
    this@notifyPhotoThumbnailReady.onPhotoThumbnailReady?.invoke(this@notifyPhotoThumbnailReady.photoThumbnail)
    Timber.d(
        "[AIWindow] Photo thumbnail ready, notified TitleUi"
    )
}
