/*
 * Opens the WeChat Pay cashier web page for a pending payment, then clears that payment from the
 * view model so the next call returns early instead of opening the same order again.
 */
package com.cyderel.youyouai.presentation.profile

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.State
import kotlinx.coroutines.flow.update

fun paymentResultEffect(
    context: Context,
    paymentLauncher: ManagedActivityResultLauncher<Intent, *>,
    purchaseViewModel: PurchaseViewModel,
    paymentUiState: State<PurchasePaymentUiState>,
) {
    // Without a pending payment nothing is launched.
    val paymentInfo = paymentUiState.value.pendingPayment ?: return
    val intent = Intent(context, WechatPayWebViewActivity::class.java).apply {
        putExtra("extra_cashier_url", paymentInfo.cashierUrl)
        putExtra("extra_order_id", paymentInfo.orderId)
    }
    paymentLauncher.launch(intent)
    // Clear the pending payment once the cashier page has been launched
    if (purchaseViewModel._paymentUiState.value.pendingPayment != null) {
        purchaseViewModel._paymentUiState.update { it.copy(pendingPayment = null) }
    }
}
