package com.cyderel.youyouai.presentation.profile.bridge.youyou

import androidx.annotation.Keep

// ==================== 工具类型 ====================

/**
 * 通知参数
 */
@Keep
data class NotificationOptions(
    val title: String,
    val content: String,
    val icon: String? = null,
    val iconType: String? = null,
    val pointsChange: Int? = null,
    val duration: Int = 3000,
    val closable: Boolean = true
)
