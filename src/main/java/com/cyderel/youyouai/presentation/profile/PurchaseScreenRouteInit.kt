/*
 * Starts the purchase route's initial loads on the receiving coroutine scope. refreshBetaData gets
 * this scope with the beta and internal-test state holders it fills. loadProducts fills the
 * subscription info and product list in its own coroutine. The function is not suspending, so it
 * returns without waiting for the product load.
 */
package com.cyderel.youyouai.presentation.profile

import androidx.compose.runtime.MutableState

import com.cyderel.youyouai.data.local.YouYouPreferences
import com.cyderel.youyouai.data.model.Product
import com.cyderel.youyouai.data.model.SubscriptionInfo
import com.cyderel.youyouai.data.network.BetaRequestStatusResponse
import com.cyderel.youyouai.data.repository.BetaRequestRepository
import com.cyderel.youyouai.data.repository.SubscriptionRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Initial load of the purchase route: beta data first, then the product list.
internal fun CoroutineScope.purchaseScreenRouteInit(
    betaStatus: MutableState<BetaRequestStatusResponse?>,
    betaStatusError: MutableState<String?>,
    internalStatusError: MutableState<String?>,
    betaRequestRepository: BetaRequestRepository,
    isLoadingBetaStatus: MutableState<Boolean>,
    preferences: YouYouPreferences,
    isLoadingInternalStatus: MutableState<Boolean>,
    internalTestOpen: MutableState<Boolean?>,
    subscriptionRepository: SubscriptionRepository,
    isLoadingProducts: MutableState<Boolean>,
    subscriptionInfo: MutableState<SubscriptionInfo?>,
    products: MutableState<List<Product>>,
) {
    val scope = this
    // Called directly, not launched, so anything refreshBetaData does synchronously finishes
    // before the product load is launched.
    refreshBetaData(
        preferences,
        scope,
        betaStatus,
        internalTestOpen,
        betaStatusError,
        internalStatusError,
        isLoadingBetaStatus,
        isLoadingInternalStatus,
        betaRequestRepository,
        false,
    )
    // Launched on the receiver scope, so the product load does not block this call and is
    // cancelled together with that scope.
    scope.launch {
        loadProducts(subscriptionRepository, isLoadingProducts, subscriptionInfo, products)
    }
}
