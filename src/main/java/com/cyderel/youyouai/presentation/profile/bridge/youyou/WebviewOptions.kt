package com.cyderel.youyouai.presentation.profile.bridge.youyou

import androidx.annotation.Keep

// ==================== 页面跳转相关 ====================

/**
 * WebView 参数
 */
@Keep
data class WebviewOptions(
    val url: String,
    val mode: String? = "fullscreen",
    val title: String? = null,
    val showCloseButton: Boolean = true,
    val modalHeight: Int = 70
)
