package com.cyderel.youyouai.presentation.profile.bridge

import android.content.Context
import java.io.File
import okhttp3.OkHttpClient

/**
 * Makes the poster file a bridge page asks to save: decoded from Base64 or downloaded, then kept
 * in the app's cache until it is copied into the gallery.
 */
class PosterRepository(
    val context: Context,
    val okHttpClient: OkHttpClient = OkHttpClient(),
)

/** Writes [bytes] to a new file in the cache's posters folder, named by time and [mimeType]. */
fun writeToCache(service: PosterRepository, bytes: ByteArray, mimeType: String): PosterFile {
    val extension = when (mimeType) {
        "image/jpeg" -> "jpg"
        "image/webp" -> "webp"
        else -> "png"
    }
    val fileName = "YouYouAI_Poster_${System.currentTimeMillis()}.$extension"
    val dir = File(service.context.cacheDir, "posters").apply { mkdirs() }
    val file = File(dir, fileName).apply { writeBytes(bytes) }
    return PosterFile(fileName, mimeType, file)
}
