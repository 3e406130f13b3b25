/*
 * Starts the purchase activity when the shared pending flag is set, then resets that flag so a
 * later call does nothing until it is set again.
 */
package com.cyderel.youyouai.presentation.profile

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableState

class LaunchPurchaseEffect(
        private val pendingPurchaseLaunch: MutableState<Boolean>,
        private val context: Context,
) {
        operator fun invoke() {
                if (pendingPurchaseLaunch.value) {
                        runCatching {
                                context.startActivity(Intent(context, PurchaseActivity::class.java))
                        }
                        // This runs even if startActivity threw, since runCatching swallows the
                        // error, so each time the flag is set there is exactly one launch attempt.
                        pendingPurchaseLaunch.value = false
                }
        }
}
