/*
 * One screenshot row for display. Its id is the key used in selectedIds.
 */
package com.cyderel.youyouai.presentation.screenshot

import android.net.Uri

data class ScreenshotItemUi(
    val id: Long,
    val uri: Uri,
    val displayName: String?,
    val usedAt: Long,
    val sizeBytes: Long
)
