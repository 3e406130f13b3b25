/*
 * Subscription record from a network response; Gson maps its snake_case JSON keys onto these
 * properties, and expiry and purchase times arrive as numbers.
 */
package com.cyderel.youyouai.data.network

import com.google.gson.annotations.SerializedName

data class SubscriptionResponse(
    val id: String,
    @SerializedName("user_id")
    val userId: String,
    val status: String,
    @SerializedName("created_at")
    val createdAt: String,
    @SerializedName("expires_date")
    val expiresDate: Long,
    @SerializedName("purchase_date")
    val purchaseDate: Long?, // 可能为null
    val product: ProductInfo,
    @SerializedName("platform")
    val platform: String? = null
)
