/*
 * Loads a thumbnail for the chosen photo and marks it selected, then refreshes the input hint and
 * the selection display. It must run in a coroutine because the thumbnail load suspends.
 */
package com.cyderel.youyouai.input.ai

import android.net.Uri

/**
 * 选择照片缩略图（内部方法）
 */
internal suspend fun selectPhotoThumbnail(window: AIWindow, selectedItem: PhotoGalleryOverlay.PhotoItem) {
    // 更新照片缩略图
    val photoUri = Uri.parse(selectedItem.uri)
    // toInt truncates, so density 2.75 gives 110 px and density 1.5 gives 60 px.
    val thumbnailSize = (40 * window.context.resources.displayMetrics.density).toInt() // 40dp
    val bitmap = window.photoManager.loadThumbnail(photoUri, thumbnailSize)
    window.photoThumbnail.setPhoto(bitmap)
    window.photoThumbnail.setPhotoSelected(true)

    // 更新输入框提示
    window.updatePhotoHintInTitleUi(true)
    window.updatePhotoThumbnailSelection()
}
