package com.cyderel.youyouai.presentation.profile

import androidx.compose.runtime.MutableState

import com.cyderel.youyouai.data.model.Product

import kotlinx.coroutines.flow.update

// Clears the selected product once it is no longer in the loaded list.
internal fun PurchaseViewModel.purchaseScreenRouteSelection(products: MutableState<List<Product>>) {
    val productList = products.value
    val paymentUiState = this._paymentUiState
    val selectedProductId = paymentUiState.value.selectedProductId
    // A null selection is left alone. An empty product list clears any selection.
    if (selectedProductId != null && productList.none { it.id == selectedProductId }) {
        // Without this, a stale id would survive a product reload.
        paymentUiState.update { it.copy(selectedProductId = null) }
    }
}
