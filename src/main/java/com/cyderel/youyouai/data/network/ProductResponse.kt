package com.cyderel.youyouai.data.network

import com.cyderel.youyouai.data.model.Product
import com.google.gson.annotations.SerializedName

// 产品相关模型
data class ProductResponse(
    val id: String,
    @SerializedName("apple_product_id") val appleProductId: String,
    @SerializedName("platform_product_id") val platformProductId: String? = null,
    @SerializedName("platform") val platform: String? = null,
    val name: String,
    val description: String?,
    @SerializedName("product_type") val productType: String,
    val price: Map<String, PriceInfo>,
    @SerializedName("verified_by_apple") val verifiedByApple: Boolean,
    @SerializedName("ad_words") val adWords: String?,
    @SerializedName("original_price") val originalPrice: Map<String, PriceInfo>?,
    @SerializedName("is_active") val isActive: Boolean,
    // 以最少货币单位（分）表示的整数价格（非必须）
    @SerializedName("price_in_cents") val priceInCents: Long? = null
) {

    /**
     * The product as the purchase screen shows it. The price text comes from the CNY entry of
     * price (or the first entry when there is none); isCurrentPlan starts false and is set by the
     * caller that knows the current subscription.
     */
    fun toProduct(): Product = Product(
        id = id,
        name = name,
        description = description,
        price = (price["CNY"] ?: price.values.firstOrNull())?.price ?: "",
        originalPrice = originalPrice?.let { (it["CNY"] ?: it.values.firstOrNull())?.price },
        isCurrentPlan = false,
        isVerified = verifiedByApple,
        platform = platform,
        platformProductId = platformProductId,
        priceInCents = priceInCents
    )
}
