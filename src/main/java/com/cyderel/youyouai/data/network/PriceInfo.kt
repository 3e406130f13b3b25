/*
 * Pairs a currency with its price; ProductResponse keys a map of these by currency.
 */
package com.cyderel.youyouai.data.network

data class PriceInfo(
    val currency: String,
    val price: String
)
