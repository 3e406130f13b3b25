/*
 * Stores the eight inputs of the paywall action section and, when its composable invoke runs,
 * passes them unchanged to PaywallActionSection, so the section can be handed around as one
 * object.
 */
package com.cyderel.youyouai.presentation.profile

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal class PaywallActionContent(
    private val betaState: BetaRequestUiState,
    private val onRetry: () -> Unit,
    private val onSubscribe: () -> Unit,
    private val onRestore: () -> Unit,
    private val hasProduct: Boolean,
    private val errorMessage: String?,
    private val onRequestBeta: () -> Unit,
    private val modifier: Modifier,
) {
    @Composable
    operator fun invoke() {
        // Arguments are positional, so this order must match PaywallActionSection's parameter
        // order.
        PaywallActionSection(
            betaState,
            onRetry,
            onSubscribe,
            onRestore,
            hasProduct,
            errorMessage,
            onRequestBeta,
            modifier,
        )
    }
}
