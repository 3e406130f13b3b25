package com.cyderel.youyouai.presentation.contacts

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64

import java.io.ByteArrayOutputStream

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

// Reads the picked image, scales it down to at most 640 px on its longer side
// and returns it as a Base64 JPEG; null when it can't be read or decoded.
class ContactDetailImageEncoder(
    private val context: Context,
    private val uri: Uri,
) : suspend (CoroutineScope) -> String? {

    override suspend fun invoke(scope: CoroutineScope): String? {
        // Any exception while reading or encoding turns into null. A null stream skips the block
        // and also yields null.
        return runCatching {
            context.contentResolver.openInputStream(uri)?.use { stream ->
                var bitmap = BitmapFactory.decodeStream(stream) ?: return null
                val width = bitmap.width
                val height = bitmap.height
                if (width > 640 || height > 640) {
                    // The scale comes from the longer side: 1920×1080 gives 640/1920, so 640×360.
                    val scale = 640f / (if (width >= height) width else height)
                    val scaledWidth = (width * scale).toInt()
                    val scaledHeight = (height * scale).toInt()
                    bitmap = Bitmap.createScaledBitmap(
                        bitmap,
                        scaledWidth.coerceAtLeast(1),
                        scaledHeight.coerceAtLeast(1),
                        true,
                    )
                }
                val output = ByteArrayOutputStream()
                // JPEG at quality 80; NO_WRAP keeps the Base64 on one line.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, output)
                Base64.encodeToString(output.toByteArray(), Base64.NO_WRAP)
            }
        }.getOrNull()
    }
}

/**
 * The picked image as a data URL of the encoder's Base64 JPEG. Unlike the picker's Uri it stays
 * valid for good, so it can be stored as the contact's avatar. Null when the image can't be read.
 */
suspend fun encodeContactAvatarToPermanentWebUrl(context: Context, uri: Uri): String? = coroutineScope {
    ContactDetailImageEncoder(context, uri).invoke(this)?.let { "data:image/jpeg;base64,$it" }
}
