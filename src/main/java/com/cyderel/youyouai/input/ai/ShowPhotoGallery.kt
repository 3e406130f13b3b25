/*
 * Opens the photo picker in the bottom tray. It first records the current selection and thumbnail,
 * then loads up to five recent photos with 100dp thumbnails. The overlay is built on the first
 * call and reused after that, and each call seeds it with the current selection. Overlay callbacks
 * forward to AIWindowLambda or AIWindowExternalSyntheticLambda3, using numeric selectors. A
 * failure anywhere shows a message and hides the gallery.
 */
package com.cyderel.youyouai.input.ai

import android.widget.FrameLayout
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import timber.log.Timber

/**
 * 显示照片选择器（多照片版本）
 */
suspend fun showPhotoGallery(window: AIWindow) {
    // The snapshot is taken before any loading, so it is already recorded even if a later step
    // throws. toList copies the selection, so later edits to selectedPhotoUris do not change the
    // snapshot.
    try {
        // 记录入口时的已选值与原图标
        window.galleryPreviousSelection = window.selectedPhotoUris.toList()
        window.galleryPreviousThumbnail = window.photoThumbnail.drawable
        // The commit flag is reset to false at the start of every gallery session.
        window.gallerySelectionCommitted = false

        // 获取最近的 5 张照片
        val photos = window.photoManager.getRecentPhotos(5)

        // 生成缩略图（使用后台线程）
        val thumbnailSize = (100 * window.context.resources.displayMetrics.density).toInt()
        // Thumbnails are requested at 100dp, so density 3.0 asks for 300 px each. Fewer than five
        // photos simply yields fewer thumbnails.
        val thumbnails = window.photoManager.loadThumbnails(photos, thumbnailSize)

        // 创建照片选择器覆盖视图
        if (window.galleryOverlay == null) {
            // This runs only when no overlay exists. Later calls reuse the overlay with the theme,
            // safe area, limit and callbacks captured here, so later changes to those window
            // values do not reach it.
            window.galleryOverlay = PhotoGalleryOverlay(
                context = window.context,
                theme = window.theme,
                area = window.currentSafeArea,
                selectionLimit = window.photoSelectionLimit
            ).apply {
                // 设置回调
                onSelectionChanged = { paths ->
                    AIWindowLambda(window, 6)(paths)
                }
                onSelectionConfirmed = { paths ->
                    AIWindowLambda(window, 7)(paths)
                }
                onSelectionLimitExceeded = {
                    AIWindowExternalSyntheticLambda3(window, 11)()
                }
                // Dismissing without a confirm restores the selection from before the gallery.
                onDismiss = {
                    AIWindowExternalSyntheticLambda3(window, 12)()
                }
                onThumbnailUpdate = { thumbnail ->
                    AIWindowLambda(window, 8)(thumbnail)
                }
                // "去截图" collapses the panel so the user can take a screenshot; this runs on a
                // fresh MainScope, so it is neither tied to nor cancelled with the calling coroutine.
                onScreenshotRequested = {
                    MainScope().launch {
                        AIWindowExternalSyntheticLambda3(window, 13)()
                    }
                }
            }
        }

        // 设置照片数据
        window.galleryOverlay?.apply {
            // The thumbnails from this call replace the overlay's photos each time the gallery
            // opens. The live selection, not the snapshot, then seeds the overlay.
            setPhotos(thumbnails)
            pendingInitialSelection = window.selectedPhotoUris
            applyInitialSelection()
            // 将消息层挂到照片选择器的根视图上
            window.attachMessageOverlayToOverlayRoot(view as FrameLayout)
        }

        // 显示照片选择器
        window.galleryOverlay?.let { overlay ->
            window.overlayHost.showInBottomTray(overlay.view)
            // The visibility flag and listener change only after the view is placed in the tray.
            // If galleryOverlay is null here, nothing is shown and neither changes.
            window.isGalleryVisible = true
            window.onGalleryVisibilityChanged?.invoke(true)
            Timber.d("[AIWindow] Photo gallery shown with ${thumbnails.size} photos")
        }

    } catch (e: Exception) {
        // This catch covers every step above, including the snapshot, thumbnail loading and
        // overlay construction.
        Timber.e(e, "[AIWindow] Failed to show photo gallery")
        window.showKeyboardMessage("无法加载照片", 3)
        window.hidePhotoGallery()
    }
}
