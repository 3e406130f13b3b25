/*
 * Sets the pending purchase flag when the subscription dialog is shown. A false dialog value
 * leaves the flag unchanged rather than clearing it.
 */
package com.cyderel.youyouai.presentation.profile

import androidx.compose.runtime.MutableState

class ShowPurchaseLaunchEffect(
        private val showSubscriptionDialog: Boolean,
        private val pendingPurchaseLaunch: MutableState<Boolean>,
) {
        operator fun invoke() {
                if (showSubscriptionDialog) {
                        pendingPurchaseLaunch.value = true
                }
        }
}
