/*
 * Reads a product from JSON by snake_case keys; platformProductId defaults to null when absent,
 * and description may be null.
 */
package com.cyderel.youyouai.data.network

import com.google.gson.annotations.SerializedName

data class ProductInfo(
    @SerializedName("apple_product_id") val appleProductId: String,
    @SerializedName("platform_product_id") val platformProductId: String? = null,
    val name: String,
    val description: String?
)
