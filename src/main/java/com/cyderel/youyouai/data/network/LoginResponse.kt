package com.cyderel.youyouai.data.network

import com.google.gson.annotations.SerializedName

/**
 * POST /api/auth/phone: the token the later calls send as "Authorization: Bearer <token>".
 */
data class LoginResponse(
    @SerializedName("access_token")
    val token: String
)
