/*
 * Body for requesting beta access: a required reason and an optional source.
 */
package com.cyderel.youyouai.data.network

data class BetaRequestCreateRequest(
    val reason: String,
    val source: String? = null
)
