/*
 * Asks the repository's mock data source for an order's status and folds the outcome into the
 * purchase payment state. `isOrdering` is raised before the query and cleared on both success and
 * failure.
 */
package com.cyderel.youyouai.presentation.profile

import com.cyderel.youyouai.data.model.payment.WechatPaymentStatus
import kotlinx.coroutines.flow.update

internal suspend fun PurchaseViewModel.queryPaymentResult(
    orderId: String
) {
    _paymentUiState.update { it.copy(isOrdering = true) }
    runCatching { wechatPayRepository.mockDataSource.queryMockOrderStatus(orderId) }
        .onSuccess { status ->
            _paymentUiState.update { state -> state.copy(isOrdering = false, lastStatus = status) }
            if (status == WechatPaymentStatus.SUCCEEDED) {
                // Without a stored auth token no refresh is attempted, but `lastStatus` already
                // shows SUCCEEDED either way.
                preferences.getAuthToken()?.let { token ->
                    accessStatusManager.refreshStatus(token, forceRefresh = true)
                }
            }
        }
        .onFailure { throwable ->
            _paymentUiState.update {
                // Falls back to a fixed message when the exception has no localized one;
                // `lastStatus` keeps its earlier value.
                it.copy(
                    isOrdering = false,
                    errorMessage = throwable.localizedMessage ?: "查询订单失败，请稍后再试"
                )
            }
        }
}
