/*
 * Reacts to a finished WeChat payment: when the last status is SUCCEEDED it shows a toast and
 * reloads subscription and products through loadProducts, so the current-plan marks reflect the
 * new purchase.
 */
package com.cyderel.youyouai.presentation.profile

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.cyderel.youyouai.data.model.Product
import com.cyderel.youyouai.data.model.SubscriptionInfo
import com.cyderel.youyouai.data.model.payment.WechatPaymentStatus
import com.cyderel.youyouai.data.repository.SubscriptionRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun paymentStatusEffect(
    context: Context,
    paymentUiState: State<PurchasePaymentUiState>,
    scope: CoroutineScope,
    subscriptionRepository: SubscriptionRepository,
    isLoadingProducts: MutableState<Boolean>,
    subscriptionInfo: MutableState<SubscriptionInfo?>,
    products: MutableState<List<Product>>,
) {
    // Other statuses do nothing; because the status is read on each call, every call while it
    // stays SUCCEEDED repeats the toast and reload.
    if (paymentUiState.value.lastStatus == WechatPaymentStatus.SUCCEEDED) {
        Toast.makeText(context, "支付成功，正在刷新权益", Toast.LENGTH_SHORT).show()
        // loadProducts suspends, so it runs in the caller's scope and this function returns before
        // the refresh finishes.
        scope.launch {
            loadProducts(subscriptionRepository, isLoadingProducts, subscriptionInfo, products)
        }
    }
}
