package com.cyderel.youyouai.ui.message

/** One toast: its text, its kind (0 info, 2 warning, 3 error) and how long it stays up. */
data class AppToastMessage(
    val text: String,
    val type: Int,
    val durationMs: Long,
)
