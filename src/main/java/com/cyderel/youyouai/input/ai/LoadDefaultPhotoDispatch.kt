/*
 * Switches to the main thread, then shows the default thumbnail with the photo hint off when photo
 * access is not permitted.
 */
package com.cyderel.youyouai.input.ai

import timber.log.Timber

internal suspend fun AIWindow.loadDefaultPhotoDispatch() {
    kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.Main) {
        Timber.d("[AIWindow] Notifying TitleUi with default icon due to permission issue")
        this@loadDefaultPhotoDispatch.onPhotoThumbnailReady?.invoke(this@loadDefaultPhotoDispatch.photoThumbnail)
        this@loadDefaultPhotoDispatch.updatePhotoHintInTitleUi(false)
    }
}
