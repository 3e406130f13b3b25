package com.cyderel.youyouai.data.model.payment

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * WeChat JSAPI 支付参数
 */
@Parcelize
data class WechatJsapiParams(
    val appId: String,
    val timeStamp: String,
    val nonceStr: String,
    val packageValue: String,
    val signType: String,
    val paySign: String
) : Parcelable
