/*
 * Saves a JPEG into the device gallery through MediaStore. The suspend overload downloads a fixed
 * image URL on Dispatchers.IO and hands the bytes to the byte-array overload. That overload
 * creates the MediaStore entry, writes the bytes and, on Android 10 and later, publishes the entry
 * by clearing its pending flag. Both overloads report the outcome only as a Boolean and log each
 * failure through Timber.
 */
package com.cyderel.youyouai.presentation.profile

import android.content.ContentValues
import android.content.Context
import android.os.Build
import android.provider.MediaStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import timber.log.Timber

/**
 * 保存图片到相册
 */
suspend fun saveImageToGallery(context: Context): Boolean = withContext(Dispatchers.IO) {
    try {
        // 1. 下载图片
        val imageUrl = "https://images.example/WCG.JPG"
        val client = OkHttpClient()
        val request = Request.Builder().url(imageUrl).build()

        // execute() blocks the thread, which is why this body runs on Dispatchers.IO. A non-2xx
        // code closes the response and returns false.
        val response = client.newCall(request).execute()
        if (!response.isSuccessful) {
            Timber.e("Failed to download image: ${response.code}")
            response.close()
            return@withContext false
        }

        // bytes() reads the whole body into memory. A null body also returns false.
        val imageBytes = response.body?.bytes() ?: run {
            Timber.e("Image response body is null")
            return@withContext false
        }

        saveImageToGallery(context, imageBytes)
    } catch (e: Exception) {
        Timber.e(e, "Failed to save image to gallery")
        false
    }
}

/**
 * 保存图片字节到相册（JPEG）
 */
fun saveImageToGallery(context: Context, imageBytes: ByteArray): Boolean {
    // Does blocking I/O on the calling thread. Any exception thrown along the way is logged and
    // turned into false.
    try {
        // 2. 准备保存文件
        val fileName = "YouYouAI_Organization_QRCode_${System.currentTimeMillis()}.jpg"

        // 3. 使用 MediaStore 保存到相册（适配 Android 10+）
        val contentValues = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/YouYouAI")
                // IS_PENDING = 1 keeps the new entry hidden from other apps until the bytes are
                // written and step 5 resets it to 0.
                put(MediaStore.Images.Media.IS_PENDING, 1)
            }
        }

        val collection = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        } else {
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        }

        val uri = context.contentResolver.insert(collection, contentValues)
        if (uri == null) {
            Timber.e("Failed to create MediaStore entry")
            return false
        }

        // 4. 写入图片数据
        context.contentResolver.openOutputStream(uri)?.use { outputStream ->
            outputStream.write(imageBytes)
            outputStream.flush()
        } ?: run {
            Timber.e("Failed to open output stream")
            return false
        }

        // 5. 标记保存完成（Android 10+）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Clearing first means the update sends only IS_PENDING, leaving the name, type and
            // path as inserted.
            contentValues.clear()
            contentValues.put(MediaStore.Images.Media.IS_PENDING, 0)
            context.contentResolver.update(uri, contentValues, null, null)
        }

        Timber.d("Image saved successfully: $fileName")
        return true
    } catch (e: Exception) {
        Timber.e(e, "Failed to save image to gallery")
        return false
    }
}
