/*
 * Compile-time payment-mock switch; as a const it is inlined wherever it is read.
 */
package com.cyderel.youyouai.data.network.mock

object PaymentMockConfig {
    const val ENABLE_PAYMENT_MOCK = true
}
