/*
 * Looks up the single most recent photo and makes it the only entry in selectedPhotoUris, then
 * refreshes the selection display. When no photo exists or the lookup throws, only the passed
 * thumbnailView is marked unselected, and selectedPhotoUris is left untouched on those paths.
 */
package com.cyderel.youyouai.input.ai

import timber.log.Timber

internal suspend fun AIWindow.selectDefaultPhoto(thumbnailView: PhotoThumbnailView) {
        try {
            // 获取第一张照片（最新的）
            val recentPhotos = photoManager.getRecentPhotos(1)
            val defaultPhoto = recentPhotos.firstOrNull()
            
            if (defaultPhoto != null) {
                // 记录选中的照片URI
                val uriStr = defaultPhoto.uri.toString()
                // Clearing first keeps the selection to exactly one URI.
                selectedPhotoUris.clear()
                selectedPhotoUris.add(uriStr)
                updatePhotoThumbnailSelection()
                
                Timber.d("[AIWindow] Set selectedPhotoUri to default: $selectedPhotoUri")
            } else {
                Timber.w("[AIWindow] No default photo available")
                // 如果没有照片，确保选中状态为false
                thumbnailView.setPhotoSelected(false)
            }
        } catch (e: Exception) {
            Timber.e(e, "[AIWindow] Failed to get default photo")
            // 出错时确保选中状态为false
            thumbnailView.setPhotoSelected(false)
        }
    }
