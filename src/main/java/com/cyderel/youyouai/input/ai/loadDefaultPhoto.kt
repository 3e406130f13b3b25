/*
 * Fetches the single newest photo from photoManager, shows its thumbnail in photoThumbnail and
 * decides whether it becomes the selection. The thumbnail is cleared first, so a failed lookup or
 * load leaves it empty rather than stale. When autoSelect is true or the photo is a screenshot,
 * selectedPhotoUris is reset to just that URI; otherwise it is emptied, and the title hint follows
 * either choice. After either branch, notifyPhotoThumbnailReady runs on the main thread; any
 * exception clears the thumbnail and calls notifyDefaultPhotoError there instead.
 */
package com.cyderel.youyouai.input.ai

import android.graphics.Bitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * 默认照片加载与管理
 */
internal suspend fun AIWindow.loadNewestPhoto(autoSelect: Boolean = true) {
        try {
            // 清除之前的缩略图以确保刷新
            photoThumbnail.setPhoto(null as Bitmap?)
            Timber.d("[AIWindow] Cleared existing photo thumbnail")
            
            Timber.d("[AIWindow] Fetching recent photos...")
            val photos = photoManager.getRecentPhotos(1)
            Timber.d("[AIWindow] Found ${photos.size} recent photos")

            val latestPhoto = photos.firstOrNull()
            if (latestPhoto == null) {
                Timber.w("[AIWindow] No photos available from PhotoManager")
                // 确保缩略图清除
                photoThumbnail.setPhoto(null as Bitmap?)
                updatePhotoHintInTitleUi(isPhotoSelected = false)
            } else {
                val latestUri = latestPhoto.uri
                val latestName = latestPhoto.name
                val latestIsScreenshot = latestPhoto.isScreenshot
                Timber.d("[AIWindow] Latest photo found: name=$latestName, uri=$latestUri, isScreenshot=$latestIsScreenshot")

                Timber.d("[AIWindow] Loading thumbnail for latest photo...")
                // 40 dp converted to pixels and truncated: at density 2.75 this gives 110.
                val thumbnailSize = (40 * context.resources.displayMetrics.density).toInt()
                val thumbnail = photoManager.loadThumbnail(latestUri, thumbnailSize)
                // On this path selectedPhotoUris and the title hint keep whatever state they had
                // before the call.
                if (thumbnail == null) {
                    Timber.w("[AIWindow] Failed to load photo thumbnail for URI: ${latestPhoto.uri}")
                    photoThumbnail.setPhoto(null as Bitmap?)
                } else {
                    Timber.d("[AIWindow] Thumbnail loaded successfully, setting to photoThumbnail")
                    photoThumbnail.setPhoto(thumbnail)

                    // 自动选中或截图时：默认选中该照片
                    if (autoSelect || latestPhoto.isScreenshot) {
                        photoThumbnail.setPhotoSelected(true)
                        val uriStr = latestPhoto.uri.toString()
                        // Clearing before adding leaves exactly one selected URI.
                        selectedPhotoUris.clear()
                        selectedPhotoUris.add(uriStr)
                        updatePhotoThumbnailSelection()
                        Timber.d("[AIWindow] Auto-selected photo: ${latestPhoto.name}, URI: $selectedPhotoUri, autoSelect=$autoSelect, isScreenshot=${latestPhoto.isScreenshot}")
                        updatePhotoHintInTitleUi(isPhotoSelected = true)
                    } else {
                        photoThumbnail.setPhotoSelected(false)
                        // Not auto-selecting empties the selection entirely, so an earlier pick
                        // does not survive a reload.
                        selectedPhotoUris.clear()
                        updatePhotoThumbnailSelection()
                        Timber.d("[AIWindow] Loaded default photo: ${latestPhoto.name}, URI: $selectedPhotoUri")
                        updatePhotoHintInTitleUi(isPhotoSelected = false)
                    }
                }
            }

            // 更新预览显示
            withContext(Dispatchers.Main) {
                notifyPhotoThumbnailReady()
            }
        } catch (e: Exception) {
            Timber.e(e, "[AIWindow] Failed to load default photo")
            photoThumbnail.setPhoto(null as Bitmap?)
            withContext(Dispatchers.Main) {
                notifyDefaultPhotoError()
            }
        }
    }
