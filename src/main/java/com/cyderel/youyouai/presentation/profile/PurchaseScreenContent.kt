/*
 * Stores the twelve inputs of the purchase screen and, when its composable invoke runs, forwards
 * them unchanged to PurchaseScreen, so the whole screen can be passed as one object.
 */
package com.cyderel.youyouai.presentation.profile

import androidx.compose.runtime.Composable

import com.cyderel.youyouai.data.model.Product

internal class PurchaseScreenContent(
    private val products: List<Product>,
    private val showLoading: Boolean,
    private val selectedProductId: String?,
    private val onProductClick: (Product) -> Unit,
    private val betaState: BetaRequestUiState,
    private val onRetry: () -> Unit,
    private val onSubscribe: () -> Unit,
    private val onRestore: () -> Unit,
    private val hasProduct: Boolean,
    private val errorMessage: String?,
    private val onRequestBeta: () -> Unit,
    private val onClose: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        // Arguments are positional, so this order must match PurchaseScreen's parameters. For
        // example, onRestore stays eighth and onClose stays last.
        PurchaseScreen(
            products,
            showLoading,
            selectedProductId,
            onProductClick,
            betaState,
            onRetry,
            onSubscribe,
            onRestore,
            hasProduct,
            errorMessage,
            onRequestBeta,
            onClose,
        )
    }
}
