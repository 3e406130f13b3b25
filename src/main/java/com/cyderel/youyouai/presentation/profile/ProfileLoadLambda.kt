/*
 * Packages the profile screen's load step as a no-argument function that can be passed around as a
 * callback. Each invoke launches a new coroutine in the held scope, so repeated calls run side by
 * side rather than replacing one another. That coroutine calls runProfileRefresh with the
 * subscription, beta request and auth repositories, the preferences, the access status manager,
 * the scope itself and sixteen MutableState holders, so that function can publish its results
 * through them.
 */
package com.cyderel.youyouai.presentation.profile

import androidx.compose.runtime.MutableState
import com.cyderel.youyouai.data.local.YouYouPreferences
import com.cyderel.youyouai.data.model.SubscriptionInfo
import com.cyderel.youyouai.data.network.BetaRequestStatusResponse
import com.cyderel.youyouai.data.repository.AuthRepository
import com.cyderel.youyouai.data.repository.BetaRequestRepository
import com.cyderel.youyouai.data.repository.SubscriptionRepository
import com.cyderel.youyouai.manager.AccessStatusManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The constructor order differs from the argument order in invoke, where scope is inserted after
 * state2. Any change to either list must keep the two matched.
 */
class ProfileLoadLambda(
    private val scope: CoroutineScope,
    private val subscriptionRepository: SubscriptionRepository,
    private val preferences: YouYouPreferences,
    private val state1: MutableState<Boolean>,
    private val state2: MutableState<SubscriptionInfo?>,
    private val state3: MutableState<BetaRequestStatusResponse?>,
    private val state4: MutableState<Boolean?>,
    private val state5: MutableState<String?>,
    private val state6: MutableState<String?>,
    private val state7: MutableState<Boolean>,
    private val state8: MutableState<Boolean>,
    private val betaRequestRepository: BetaRequestRepository,
    private val accessStatusManager: AccessStatusManager,
    private val authRepository: AuthRepository,
    private val state9: MutableState<String?>,
    private val state10: MutableState<String?>,
    private val state11: MutableState<String?>,
    private val state12: MutableState<String?>,
    private val state13: MutableState<Boolean>,
    private val state14: MutableState<Boolean>,
    private val state15: MutableState<String?>,
    private val state16: MutableState<String?>
) : Function0<Unit> {

    // Starts the profile screen's loading coroutine in the given scope
    override fun invoke() { scope.launch { runProfileRefresh(subscriptionRepository, preferences, state1, state2, scope, state3, state4, state5, state6, state7, state8, betaRequestRepository, accessStatusManager, authRepository, state9, state10, state11, state12, state13, state14, state15, state16) } }
}
