package com.cyderel.youyouai.data.network

import com.cyderel.youyouai.data.model.payment.WechatPaymentLaunchData

// Names YouYouApiClient gives to the bodies of YouYouApiService's calls.
typealias PhoneCodeResponse = BaseResponse
typealias UserInfoResponse = UserData
typealias ProductsResponse = List<ProductResponse>
typealias CurrentSubscriptionResponse = SubscriptionResponse
typealias ContactDTO = ContactEntity
typealias ContactMemoryLayerDTO = ContactMemoryItem

/**
 * POST /api/pay/wechat/jsapi/orders answers with what the app needs to open the cashier, the data
 * PaymentMockDataSource.createMockOrder builds locally.
 */
typealias WechatJsapiOrderResponse = WechatPaymentLaunchData
