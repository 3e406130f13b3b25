/*
 * Immutable snapshot of the purchase payment flow; every field defaults to null or false, so a
 * fresh instance means no order, status or error yet.
 */
package com.cyderel.youyouai.presentation.profile

import com.cyderel.youyouai.data.model.payment.WechatPaymentLaunchData
import com.cyderel.youyouai.data.model.payment.WechatPaymentStatus

data class PurchasePaymentUiState(
    val selectedProductId: String? = null,
    val isOrdering: Boolean = false,
    val pendingPayment: WechatPaymentLaunchData? = null,
    val lastOrderId: String? = null,
    val lastStatus: WechatPaymentStatus? = null,
    val errorMessage: String? = null
)
