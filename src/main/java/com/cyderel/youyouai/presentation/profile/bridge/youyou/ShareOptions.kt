package com.cyderel.youyouai.presentation.profile.bridge.youyou

import androidx.annotation.Keep

// ==================== 分享相关 ====================

/**
 * 分享参数
 */
@Keep
data class ShareOptions(
    val title: String,
    val content: String,
    val url: String? = null,
    val imageUrl: String? = null,
    val platforms: List<String>? = null
)
