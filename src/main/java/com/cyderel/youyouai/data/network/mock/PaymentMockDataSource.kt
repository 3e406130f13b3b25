/*
 * Fabricates WeChat payment data locally, with no network call. createMockOrder returns launch
 * data with a unique order id, and queryMockOrderStatus reports success for whatever id it
 * receives.
 */
package com.cyderel.youyouai.data.network.mock

import android.content.Context
import com.cyderel.youyouai.data.model.Product
import com.cyderel.youyouai.data.model.payment.WechatJsapiParams
import com.cyderel.youyouai.data.model.payment.WechatPaymentLaunchData
import com.cyderel.youyouai.data.model.payment.WechatPaymentStatus
import java.util.UUID

class PaymentMockDataSource(
    private val context: Context
) {

    fun createMockOrder(product: Product): WechatPaymentLaunchData {
        // Joins epoch millis with the first 8 characters of a random UUID, e.g.
        // MOCK-<millis>-1a2b3c4d, so ids made in the same millisecond still differ.
        val orderId = "MOCK-${System.currentTimeMillis()}-${UUID.randomUUID().toString().take(8)}"
        // timeStamp is in seconds (millis / 1000), and nonceStr is a UUID with its dashes removed,
        // which leaves 32 hex characters.
        val payParams = WechatJsapiParams(
            appId = "wx-mock-app",
            timeStamp = (System.currentTimeMillis() / 1000).toString(),
            nonceStr = UUID.randomUUID().toString().replace("-", ""),
            packageValue = "prepay_id=mock_prepay_id",
            signType = "RSA",
            paySign = "mock-sign"
        )

        return WechatPaymentLaunchData(
            orderId,
            "https://payments.example/activities/dec_02/",
            payParams,
            false
        )
    }

    fun queryMockOrderStatus(orderId: String): WechatPaymentStatus {
        // Mock orders always succeed
        return WechatPaymentStatus.SUCCEEDED
    }
}
