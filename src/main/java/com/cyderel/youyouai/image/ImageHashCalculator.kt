package com.cyderel.youyouai.image

import android.content.Context
import android.net.Uri
import java.security.MessageDigest

/**
 * The hash the reply request sends beside each image (image_hashes): SHA-256 of the image file's
 * bytes, as lowercase hex.
 */
class ImageHashCalculator(context: Context) {

    private val contentResolver = context.applicationContext.contentResolver

    /** The hex SHA-256 of the file behind the URI, or null when it can't be read. */
    fun calculateHash(uri: Uri): String? = runCatching {
        contentResolver.openInputStream(uri)?.use { stream ->
            val digest = MessageDigest.getInstance("SHA-256")
            val buffer = ByteArray(8192)
            while (true) {
                val read = stream.read(buffer)
                if (read < 0) break
                digest.update(buffer, 0, read)
            }
            digest.digest().joinToString("") { "%02x".format(it) }
        }
    }.getOrNull()
}
