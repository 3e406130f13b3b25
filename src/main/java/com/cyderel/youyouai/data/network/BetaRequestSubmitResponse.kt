/*
 * Gson model of a beta request submission reply, where the JSON key request_id maps to requestId.
 */
package com.cyderel.youyouai.data.network

import com.google.gson.annotations.SerializedName

data class BetaRequestSubmitResponse(
    val success: Boolean,
    val message: String,
    @SerializedName("request_id")
    val requestId: Int?
)
