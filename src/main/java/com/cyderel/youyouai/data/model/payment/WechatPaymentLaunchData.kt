package com.cyderel.youyouai.data.model.payment

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 微信支付启动数据
 */
@Parcelize
data class WechatPaymentLaunchData(
    val orderId: String,
    val cashierUrl: String,
    val jsapiParams: WechatJsapiParams,
    val mock: Boolean
) : Parcelable
