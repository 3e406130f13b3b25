package com.cyderel.youyouai.presentation.profile.bridge.youyou

import androidx.annotation.Keep

/**
 * Bridge 通用响应数据结构
 */
@Keep
data class BridgeResponse(
    val callbackId: String,
    val code: Int,
    val message: String,
    val data: Any? = null
)
