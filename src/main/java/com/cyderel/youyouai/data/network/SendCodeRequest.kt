package com.cyderel.youyouai.data.network

/**
 * 验证码相关
 */
data class SendCodeRequest(
    val phone: String
)
