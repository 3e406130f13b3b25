/*
 * Subscription state; plan name and expiry may be null, and beta defaults false.
 */
package com.cyderel.youyouai.data.model

data class SubscriptionInfo(
    val isActive: Boolean,
    val planName: String?,
    val expiresAt: Long?,
    val isBeta: Boolean = false
)
