/*
 * Wraps refreshBetaData so a caller can refresh both the beta request status and internal test
 * availability with one invoke call. The constructor captures the preferences, coroutine scope,
 * repository, and the state holders for results, errors and loading flags, and each call forwards
 * them unchanged.
 */
package com.cyderel.youyouai.presentation.profile

import androidx.compose.runtime.MutableState
import com.cyderel.youyouai.data.local.YouYouPreferences
import com.cyderel.youyouai.data.network.BetaRequestStatusResponse
import com.cyderel.youyouai.data.repository.BetaRequestRepository
import kotlinx.coroutines.CoroutineScope

class RefreshBetaDataEffect(
        private val preferences: YouYouPreferences,
        private val scope: CoroutineScope,
        private val betaStatus: MutableState<BetaRequestStatusResponse?>,
        private val internalTestOpen: MutableState<Boolean?>,
        private val betaStatusError: MutableState<String?>,
        private val internalStatusError: MutableState<String?>,
        private val isLoadingBetaStatus: MutableState<Boolean>,
        private val isLoadingInternalStatus: MutableState<Boolean>,
        private val betaRequestRepository: BetaRequestRepository,
) {
        operator fun invoke() {
                // The trailing positional false fills the last parameter of refreshBetaData, and
                // this effect always passes false. Kotlin accepts it after the named arguments
                // only because every earlier argument sits in its declared position.
                refreshBetaData(
                        preferences = preferences,
                        scope = scope,
                        betaStatus = betaStatus,
                        internalTestOpen = internalTestOpen,
                        betaStatusError = betaStatusError,
                        internalStatusError = internalStatusError,
                        isLoadingBetaStatus = isLoadingBetaStatus,
                        isLoadingInternalStatus = isLoadingInternalStatus,
                        betaRequestRepository = betaRequestRepository,
                        false,
                )
        }
}
