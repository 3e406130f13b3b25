/*
 * Gson request body for creating a WeChat JSAPI order by product_id.
 */
package com.cyderel.youyouai.data.network

import com.google.gson.annotations.SerializedName

data class WechatJsapiOrderRequest(
    @SerializedName("product_id")
    val productId: String
)
