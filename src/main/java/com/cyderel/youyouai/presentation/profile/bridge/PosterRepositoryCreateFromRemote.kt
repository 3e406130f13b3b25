package com.cyderel.youyouai.presentation.profile.bridge

import android.net.Uri
import java.io.IOException
import okhttp3.Request

/**
 * Downloads a poster with the repository's OkHttp client and writes the body bytes to cache
 * through writeToCache. The bytes are labelled with the response's content type, or with a type
 * guessed from the URL when none is sent.
 */
internal suspend fun createFromRemote(
    service: PosterRepository,
    url: String,
): PosterFile {
    val request = Request.Builder().url(url).build()
    val response =
        try {
            service.okHttpClient.newCall(request).execute()
        } catch (throwable: Throwable) {
            // Any failure during the call is rethrown as IOException that keeps the cause.
            throw IOException("download poster failed: ${throwable.message}", throwable)
        }
    if (!response.isSuccessful) {
        // The response is closed before throwing so that its connection is released.
        response.close()
        throw IOException("download poster failed: HTTP ${response.code}")
    }
    val body =
        response.body
            ?: run {
                response.close()
                throw IOException("download poster failed: empty body")
            }

    // use closes the body once it has been read, whether or not writeToCache succeeds.
    return body.use { responseBody ->
        val bytes = responseBody.bytes()
        // Without a content type, guess it from the URL's file extension
        val contentType =
            responseBody.contentType()?.toString()
                ?: run {
                    val last = Uri.parse(url).lastPathSegment.orEmpty()
                    when {
                        // For ".../poster.JPG" this gives "image/jpeg"; a path with no recognised
                        // extension, or with no path at all, gives "image/png".
                        last.endsWith(".jpg", ignoreCase = true) ||
                            last.endsWith(".jpeg", ignoreCase = true)
                        -> "image/jpeg"
                        last.endsWith(".webp", ignoreCase = true) -> "image/webp"
                        else -> "image/png"
                    }
                }
        writeToCache(service, bytes, contentType)
    }
}
