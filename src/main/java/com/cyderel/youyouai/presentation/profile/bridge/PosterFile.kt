/*
 * Pairs a poster's display file name and MIME type with its file on disk.
 */
package com.cyderel.youyouai.presentation.profile.bridge

import androidx.annotation.Keep
import java.io.File

@Keep
data class PosterFile(
    val fileName: String,
    val mimeType: String,
    val file: File,
)
