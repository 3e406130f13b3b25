package com.cyderel.youyouai.presentation.profile

import com.cyderel.youyouai.data.model.Product
import com.cyderel.youyouai.data.network.YouYouApiClient
import com.cyderel.youyouai.data.network.mock.PaymentMockConfig
import kotlinx.coroutines.flow.update

/**
 * Creates the WeChat order for [product] and leaves it in pendingPayment, from where the
 * purchase screen opens the cashier. With the payment mock on, the order is made locally;
 * otherwise the server creates it.
 */
internal suspend fun PurchaseViewModel.createPaymentOrder(product: Product) {
    _paymentUiState.update { it.copy(isOrdering = true, errorMessage = null) }
    val order = if (PaymentMockConfig.ENABLE_PAYMENT_MOCK) {
        runCatching { wechatPayRepository.mockDataSource.createMockOrder(product) }
    } else {
        YouYouApiClient.getInstance(getApplication())
            .createWechatJsapiOrder(preferences.authToken.orEmpty(), product.id)
    }
    order
        .onSuccess { launchData ->
            _paymentUiState.update { it.copy(isOrdering = false, pendingPayment = launchData) }
        }
        .onFailure { throwable ->
            _paymentUiState.update {
                it.copy(isOrdering = false, errorMessage = throwable.localizedMessage ?: "创建订单失败，请稍后再试")
            }
        }
}
