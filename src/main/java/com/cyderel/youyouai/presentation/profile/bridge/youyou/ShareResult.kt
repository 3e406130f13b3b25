package com.cyderel.youyouai.presentation.profile.bridge.youyou

import androidx.annotation.Keep

/**
 * 分享结果
 */
@Keep
data class ShareResult(
    val platform: String,
    val success: Boolean
)
