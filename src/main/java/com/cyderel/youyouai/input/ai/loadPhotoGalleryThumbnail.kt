/*
 * Parses the item's URI string, loads a 40 dp thumbnail for it into photoThumbnail, then refreshes
 * the thumbnail's selection display.
 */
package com.cyderel.youyouai.input.ai

import android.net.Uri

internal suspend fun AIWindow.loadPhotoGalleryThumbnail(item: PhotoGalleryOverlay.PhotoItem) {
        val uri = Uri.parse(item.uri)
        val thumbnailSize = (40 * context.resources.displayMetrics.density).toInt()
        val thumbnail = photoManager.loadThumbnail(uri, thumbnailSize)
        photoThumbnail.setPhoto(thumbnail)
        updatePhotoThumbnailSelection()
    }
