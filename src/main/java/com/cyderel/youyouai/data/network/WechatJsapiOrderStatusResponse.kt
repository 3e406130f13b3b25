package com.cyderel.youyouai.data.network

import com.cyderel.youyouai.data.model.payment.WechatPaymentStatus
import com.google.gson.annotations.SerializedName

/**
 * GET /api/pay/wechat/jsapi/orders/{orderId}: the order and its payment state.
 */
data class WechatJsapiOrderStatusResponse(
    @SerializedName("order_id")
    val orderId: String,
    val status: WechatPaymentStatus
)
