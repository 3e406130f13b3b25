/*
 * Routes two kinds of event into PurchaseViewModel's payment UI state flow, chosen by classId: the
 * WeChat pay activity's result, or a product tap. The argument is cast with as, so the caller must
 * pass an ActivityResult for id 0 and a Product otherwise.
 */
package com.cyderel.youyouai.presentation.profile

import androidx.activity.result.ActivityResult
import androidx.lifecycle.viewModelScope
import com.cyderel.youyouai.data.model.Product
import com.cyderel.youyouai.data.model.payment.WechatPaymentStatus
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

// classId 0 handles the result of the WeChat pay screen; any other id handles a product tap.
class PurchaseCallback(private val model: PurchaseViewModel, private val classId: Int) : (Any?) -> Unit {

    override fun invoke(p: Any?) {
        when (classId) {
            0 -> {
                val result = p as ActivityResult
                // The order id comes back as an intent extra. It is null when the activity
                // returned no data or no such extra.
                val incomingOrderId = result.data?.getStringExtra(WechatPayWebViewActivity.RESULT_OUT_TRADE_NO)
                // -1 is Activity.RESULT_OK; every other result code takes the cancelled path.
                val isSuccess = result.resultCode == -1
                val paymentUiState = model._paymentUiState
                if (incomingOrderId != null && incomingOrderId != paymentUiState.value.lastOrderId) {
                    paymentUiState.update { it.copy(lastOrderId = incomingOrderId) }
                }
                // Falls back to the stored order id. If neither id exists, the method returns
                // without marking a cancel or starting a query.
                val orderId = incomingOrderId ?: paymentUiState.value.lastOrderId ?: return
                if (!isSuccess) {
                    paymentUiState.update {
                        it.copy(lastStatus = WechatPaymentStatus.CANCELLED, errorMessage = "支付已取消")
                    }
                } else {
                    // The query runs in viewModelScope, so it outlives this callback and ends only
                    // when it finishes or the model is cleared.
                    model.viewModelScope.launch {
                        model.queryPaymentResult(orderId)
                    }
                }
            }
            else -> {
                val product = p as Product
                // Tapping the plan already held changes nothing. Any other tap selects that
                // product and clears the previous error.
                if (!product.isCurrentPlan) {
                    model._paymentUiState.update { it.copy(selectedProductId = product.id, errorMessage = null) }
                }
            }
        }
    }
}
