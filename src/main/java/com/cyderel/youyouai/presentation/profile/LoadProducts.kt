/*
 * Reloads subscription and product state into Compose state holders, raising the loading flag
 * before both repository calls and clearing it after both finish.
 */
package com.cyderel.youyouai.presentation.profile

import androidx.compose.runtime.MutableState
import com.cyderel.youyouai.data.model.Product
import com.cyderel.youyouai.data.model.SubscriptionInfo
import com.cyderel.youyouai.data.repository.SubscriptionRepository

suspend fun loadProducts(
    repository: SubscriptionRepository,
    isLoadingProducts: MutableState<Boolean>,
    subscriptionInfo: MutableState<SubscriptionInfo?>,
    products: MutableState<List<Product>>,
) {
    isLoadingProducts.value = true
    // A failed subscription lookup becomes null, so hasActive is false and every product gets
    // isCurrentPlan = false.
    subscriptionInfo.value = repository.getCurrentSubscription().getOrNull()
    repository.getProducts()
        .onSuccess { list ->
            val hasActive = subscriptionInfo.value?.isActive == true
            products.value = list.map { product ->
                val isCurrent = if (hasActive) {
                    repository.isCurrentProduct(product.id)
                } else {
                    false
                }
                product.copy(isCurrentPlan = isCurrent)
            }
        }
        .onFailure { products.value = emptyList() }
    isLoadingProducts.value = false
}
