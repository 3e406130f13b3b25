/*
 * Describes one purchasable plan: prices are display strings, and the payment fields stay null
 * unless supplied.
 */
package com.cyderel.youyouai.data.model

data class Product(
    val id: String,
    val name: String,
    val description: String?,
    val price: String,
    val originalPrice: String?,
    val isCurrentPlan: Boolean,
    val isVerified: Boolean,
    // 支付相关字段
    val platform: String? = null,
    val platformProductId: String? = null,  // 平台商品ID
    val priceInCents: Long? = null  // 价格（分）
)
