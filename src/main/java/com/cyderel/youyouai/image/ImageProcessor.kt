package com.cyderel.youyouai.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import java.io.ByteArrayOutputStream

/**
 * Prepares a picked screenshot for the reply request: reads it, scales it down to at most
 * MAX_SIDE px on its longer side and returns it as a Base64 JPEG.
 */
class ImageProcessor(context: Context) {

    private val contentResolver = context.applicationContext.contentResolver

    /** True when the URI can be opened and decoded as an image with a size. */
    fun isValidImage(uri: Uri): Boolean = runCatching {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
        options.outWidth > 0 && options.outHeight > 0
    }.getOrDefault(false)

    /** The image as a Base64 JPEG (NO_WRAP), or null when it can't be read or decoded. */
    fun processImage(uri: Uri): String? = runCatching {
        contentResolver.openInputStream(uri)?.use { stream ->
            var bitmap = BitmapFactory.decodeStream(stream) ?: return null
            val longer = maxOf(bitmap.width, bitmap.height)
            if (longer > MAX_SIDE) {
                val scale = MAX_SIDE.toFloat() / longer
                bitmap = Bitmap.createScaledBitmap(
                    bitmap,
                    (bitmap.width * scale).toInt().coerceAtLeast(1),
                    (bitmap.height * scale).toInt().coerceAtLeast(1),
                    true,
                )
            }
            val output = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, output)
            Base64.encodeToString(output.toByteArray(), Base64.NO_WRAP)
        }
    }.getOrNull()

    private companion object {
        const val MAX_SIDE = 1280
        const val JPEG_QUALITY = 85
    }
}
