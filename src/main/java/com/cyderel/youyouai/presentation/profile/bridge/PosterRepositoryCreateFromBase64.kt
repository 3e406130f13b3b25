/*
 * Turns a base64 string, optionally preceded by a data URL header, into bytes and hands them, with
 * the MIME type taken from that header, to writeToCache.
 */
package com.cyderel.youyouai.presentation.profile.bridge

import android.util.Base64

internal fun createFromBase64(
    service: PosterRepository,
    base64: String,
): PosterFile {
    val commaIndex = base64.indexOf(',')
    val mimeType: String
    val payload: String
    if (commaIndex >= 0) {
        // Data URL header, e.g. "data:image/jpeg;base64"
        val header = base64.substring(0, commaIndex)
        payload = base64.substring(commaIndex + 1)
        // For "data:image/jpeg;base64" this gives "image/jpeg"; a header missing "data:" or ";"
        // falls back to "image/png".
        mimeType = header
            .substringAfter("data:", "image/png")
            .substringBefore(";", "image/png")
    } else {
        mimeType = "image/png"
        payload = base64
    }
    val data =
        try {
            Base64.decode(payload, Base64.DEFAULT)
        } catch (throwable: Throwable) {
            // Any decode failure reaches callers as IllegalArgumentException, with the original
            // error kept as its cause.
            throw IllegalArgumentException("decode poster failed", throwable)
        }
    return writeToCache(service, data, mimeType)
}
