/*
 * Wraps BetaRequestSheet in an object that can be passed as no-argument composable content,
 * handing over the enable flag and the three callbacks unchanged.
 */
package com.cyderel.youyouai.presentation.profile

import androidx.compose.runtime.Composable

/**
 * 重新组合时再次调用 [BetaRequestSheet]。
 */
internal class ProfileBetaRequestSheetContent(
    private val submitEnabled: Boolean,
    private val onDismiss: () -> Unit,
    private val onSubmit: suspend (String, String) -> Result<Unit>,
    private val onSubmitted: () -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        BetaRequestSheet(submitEnabled, onDismiss, onSubmit, onSubmitted)
    }
}
