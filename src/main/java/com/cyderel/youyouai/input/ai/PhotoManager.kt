package com.cyderel.youyouai.input.ai

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Size
import java.io.FileNotFoundException
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * 照片管理器
 * 处理照片查询、缩略图加载和截屏检测
 *
 * 兼容性说明：
 * - Android 10 (API 29)+ 使用 MediaStore.Images.Media.getContentUri() 和 ContentResolver.loadThumbnail()
 * - Android 9 (API 28) 及以下使用 EXTERNAL_CONTENT_URI 并手动缩放位图
 */
class PhotoManager(private val context: Context) {

    /**
     * dateAdded holds MediaStore DATE_ADDED, which is in seconds since the epoch.
     */
    data class Photo(
        val uri: Uri,
        val name: String,
        val dateAdded: Long,
        val pixelWidth: Int,
        val pixelHeight: Int,
        val isScreenshot: Boolean
    )

    /**
     * 检测是否为截屏（基于尺寸匹配）
     * 截屏通常是屏幕尺寸的全分辨率，在容差范围内匹配
     *
     * @param photoWidth 照片宽度
     * @param photoHeight 照片高度
     * @return 如果尺寸在屏幕分辨率容差范围内匹配返回 true
     */
    fun isScreenshotBySize(photoWidth: Int, photoHeight: Int): Boolean {
        val metrics = context.resources.displayMetrics
        val screenWidth = metrics.widthPixels
        val screenHeight = metrics.heightPixels

        Timber.d("[PhotoManager] Screenshot detection: screen ${screenWidth}x${screenHeight}, photo ${photoWidth}x${photoHeight}")

        /**
         * Check if two dimensions match within tolerance (0.05 or 5%)
         * 容差计算：diff / max <= 0.05
         */
        fun isWithinTolerance(a: Int, b: Int): Boolean {
            // A zero screen dimension never matches. A zero photo dimension against a non-zero one
            // gives a ratio of 1 and fails too.
            if (b == 0) return false
            val diff = abs(a - b)
            val maxVal = maxOf(a, b)
            // Example: 1040 against 1080 gives 40 / 1080 ≈ 0.037, a match. 1000 against 1080 gives
            // 80 / 1080 ≈ 0.074, no match.
            val ratio = diff.toFloat() / maxVal
            return ratio <= 0.05f
        }

        // Check if photo matches screen resolution (portrait or landscape)
        val matchesPortrait = isWithinTolerance(photoWidth, screenWidth) &&
                isWithinTolerance(photoHeight, screenHeight)
        /**
         * Swapping the axes lets an image taken in the other orientation match, because
         * displayMetrics reflects the current orientation only.
         */
        val matchesLandscape = isWithinTolerance(photoWidth, screenHeight) &&
                isWithinTolerance(photoHeight, screenWidth)

        val isScreenshot = matchesPortrait || matchesLandscape
        Timber.d("[PhotoManager] Screenshot detection: portraitMatch=$matchesPortrait, landscapeMatch=$matchesLandscape, final result=$isScreenshot")
        return isScreenshot
    }

    /**
     * Get recent photos from MediaStore.
     * Retrieves the most recent images from the device gallery.
     *
     * Compatibility:
     * - Android 10+ (API 29): Uses MediaStore.Images.Media:getContentUri() with volume
     * - Android 9 and below: Uses MediaStore.Images.Media.EXTERNAL_CONTENT_URI
     *
     * @param limit Maximum number of photos to return
     * @return List of photos with metadata, ordered by most recent first
     */
    suspend fun getRecentPhotos(limit: Int): List<Photo> = withContext(Dispatchers.IO) {
        val photos = mutableListOf<Photo>()
        Timber.d("[PhotoManager] Getting recent photos with limit=$limit")

        // Every failure is only logged, so callers get whatever was collected before the error,
        // possibly an empty or partial list, and never an exception.
        try {
            // Get the appropriate collection URI based on Android version
            val collection = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
            } else {
                @Suppress("DEPRECATION")
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            }
            Timber.d("[PhotoManager] Using collection: $collection")

            val projection = arrayOf(
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.HEIGHT
            )
            Timber.d("[PhotoManager] Querying MediaStore with sortOrder=date_added DESC")

            context.contentResolver.query(
                collection,
                projection,
                null,
                null,
                "${MediaStore.Images.Media.DATE_ADDED} DESC"
            )?.use { cursor ->
                Timber.d("[PhotoManager] Query returned cursor with ${cursor.count} items")
                val idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
                val displayNameColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME)
                val dateAddedColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED)
                val dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                val widthColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH)
                val heightColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT)

                var count = 0
                var inaccessibleCount = 0
                // The count only rises for photos actually added, so inaccessible rows do not use
                // up the limit and scanning goes on until limit photos are collected or the cursor
                // ends. With a limit of zero or less, no row is read and the list is empty.
                while (cursor.moveToNext() && count < limit * 2) {
                    val id = cursor.getLong(idColumn)
                    val name = cursor.getString(displayNameColumn)
                    val dateAdded = cursor.getLong(dateAddedColumn)
                    cursor.getString(dataColumn)
                    val width = cursor.getInt(widthColumn)
                    val height = cursor.getInt(heightColumn)

                    val uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id.toString())
                    Timber.d("[PhotoManager] Processing photo: name=$name, uri=$uri")

                    // Verify URI is accessible before adding to list
                    val isAccessible = try {
                        // Opening and closing a stream is the accessibility probe. A null stream
                        // skips the photo just like an exception does, but only exceptions are
                        // added to inaccessibleCount.
                        context.contentResolver.openInputStream(uri)?.use { true } ?: false
                    } catch (e: Exception) {
                        inaccessibleCount++
                        Timber.d("[PhotoManager] Photo not accessible: $name, error: ${e.message}")
                        false
                    }

                    if (!isAccessible) {
                        Timber.d("[PhotoManager] Skipping inaccessible photo: $name")
                        continue
                    }

                    // Determine if photo is a screenshot based on size matching
                    val isScreenshot = isScreenshotBySize(width, height)
                    Timber.d("[PhotoManager] Adding photo: name=$name, isScreenshot=$isScreenshot")

                    photos.add(
                        Photo(
                            uri = uri,
                            name = name ?: "Photo",
                            dateAdded = dateAdded,
                            pixelWidth = width,
                            pixelHeight = height,
                            isScreenshot = isScreenshot
                        )
                    )
                    count++

                    if (count >= limit) break
                }
                Timber.d("[PhotoManager] Processed $count photos, $inaccessibleCount were inaccessible")
            } ?: Timber.w("[PhotoManager] Query returned null cursor")
        } catch (e: SecurityException) {
            Timber.e(e, "[PhotoManager] Security exception - likely missing permissions")
        } catch (e: Exception) {
            Timber.e(e, "[PhotoManager] Failed to load photos from MediaStore")
        }

        Timber.d("[PhotoManager] Loaded ${photos.size} recent photos")
        photos
    }

    /**
     * Load thumbnail for a photo.
     * Uses different APIs based on Android version.
     *
     * Compatibility:
     * - Android 10+ (API 29): Uses ContentResolver.loadThumbnail()
     * - Android 9 and below: Manually scales down the bitmap using BitmapFactory.Options
     *
     * @param photoUri URI of the photo to load
     * @param targetSize Target thumbnail size in pixels (both width and height)
     * @return Bitmap thumbnail or null if loading failed
     */
    suspend fun loadThumbnail(photoUri: Uri, targetSize: Int): Bitmap? = withContext(Dispatchers.IO) {
        Timber.d("[PhotoManager] Loading thumbnail for uri=$photoUri, targetSize=$targetSize")

        // 首先检查照片文件是否存在且可访问
        val photoExists = try {
            context.contentResolver.openInputStream(photoUri)?.use {
                Timber.d("[PhotoManager] File exists and is accessible: $photoUri")
                true
            } ?: false
        } catch (e: SecurityException) {
            Timber.e(e, "[PhotoManager] Security exception accessing file: $photoUri")
            false
        } catch (e: Exception) {
            Timber.e(e, "[PhotoManager] Exception accessing file: $photoUri")
            false
        }

        // A stream that cannot be opened returns null before any thumbnail API is tried.
        if (!photoExists) {
            Timber.w("[PhotoManager] Photo does not exist or is not accessible: $photoUri")
            return@withContext null
        }

        try {
            val bitmap = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Timber.d("[PhotoManager] Using Android 10+ thumbnail API")
                // Android 10+: Use ContentResolver.loadThumbnail()
                context.contentResolver.loadThumbnail(
                    photoUri,
                    Size(targetSize, targetSize),
                    null
                )
            } else {
                Timber.d("[PhotoManager] Using manual bitmap scaling for Android 9-")
                // Android 9 and below: Manually load and scale the bitmap
                loadAndScaleBitmap(context.contentResolver, photoUri, targetSize)
            }
            if (bitmap != null) {
                Timber.d("[PhotoManager] Successfully loaded thumbnail: ${bitmap.width}x${bitmap.height}")
            } else {
                Timber.w("[PhotoManager] Failed to load thumbnail, got null bitmap")
            }
            bitmap
        } catch (e: SecurityException) {
            Timber.e(e, "[PhotoManager] Security exception loading thumbnail: $photoUri")
            null
        } catch (e: FileNotFoundException) {
            Timber.w("[PhotoManager] Photo not found: $photoUri")
            null
        } catch (e: Exception) {
            Timber.e(e, "[PhotoManager] Failed to load thumbnail for: $photoUri")
            null
        }
    }

    /**
     * Decode a bitmap scaled down with inSampleSize to roughly the target size.
     *
     * @param contentResolver Resolver used to open the photo
     * @param uri URI of the photo to load
     * @param targetSize Target thumbnail size in pixels
     * @return Decoded bitmap or null if the photo could not be opened or decoded
     */
    private fun loadAndScaleBitmap(contentResolver: ContentResolver, uri: Uri, targetSize: Int): Bitmap? {
        // We use inJustDecodeBounds first to avoid loading the full bitmap into memory
        val boundsOptions = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }

        // With inJustDecodeBounds, decodeStream returns no bitmap and only fills outWidth and
        // outHeight. The stream is consumed, so a second one is opened for the real decode.
        contentResolver.openInputStream(uri)?.use { inputStream ->
            BitmapFactory.decodeStream(inputStream, null, boundsOptions)
        }

        // Calculate inSampleSize to scale down during decoding
        val sampleSize = minOf(
            boundsOptions.outWidth / targetSize,
            boundsOptions.outHeight / targetSize
        ).coerceAtLeast(1)

        // Decode with sample size
        val decodeOptions = BitmapFactory.Options().apply {
            inSampleSize = sampleSize
        }

        return contentResolver.openInputStream(uri)?.use { inputStream ->
            BitmapFactory.decodeStream(inputStream, null, decodeOptions)
        }
    }

    /**
     * Load thumbnails for multiple photos one after another.
     *
     * @param photos List of photos to load thumbnails for
     * @param targetSize Target thumbnail size in pixels (both width and height)
     * @return List of PhotoItems with loaded thumbnails
     */
    suspend fun loadThumbnails(photos: List<Photo>, targetSize: Int): List<PhotoGalleryOverlay.PhotoItem> =
        withContext(Dispatchers.IO) {
            // Thumbnails load one at a time. A failed load gives a null thumbnail rather than
            // dropping the item, so the result keeps the size and order of the input.
            photos.map { photo ->
                PhotoGalleryOverlay.PhotoItem(
                    uri = photo.uri.toString(),
                    bitmap = loadThumbnail(photo.uri, targetSize),
                    name = photo.name
                )
            }
        }
}
