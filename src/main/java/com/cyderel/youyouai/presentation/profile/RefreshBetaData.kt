/*
 * Refreshes the beta request status into Compose state and preferences. The non-suspend overload
 * launches this refresh and the internal-test refresh side by side in one scope. Each coroutine
 * has its own loading flag and error state, so neither blocks or clears the other.
 */
package com.cyderel.youyouai.presentation.profile

import androidx.compose.runtime.MutableState
import com.cyderel.youyouai.data.local.YouYouPreferences
import com.cyderel.youyouai.data.network.BetaRequestStatusResponse
import com.cyderel.youyouai.data.repository.BetaRequestRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

suspend fun refreshBetaData(
    betaRequestRepository: BetaRequestRepository,
    force: Boolean,
    isLoadingBetaStatus: MutableState<Boolean>,
    youYouPreferences: YouYouPreferences,
    betaStatus: MutableState<BetaRequestStatusResponse?>,
    betaStatusError: MutableState<String?>
) {
    isLoadingBetaStatus.value = true
    // force is passed straight to the repository. A failed Result sets only the error message and
    // keeps the last betaStatus.
    betaRequestRepository.fetchStatus(force)
        .onSuccess { status ->
            betaStatus.value = status
            betaStatusError.value = null
            // A null isBetaUser counts as not beta. Preferences get access type "beta" and true
            // only when it is exactly true, and null and false otherwise; the expiry is stored
            // either way.
            youYouPreferences.updateBetaStatus(
                status.betaExpiresAt,
                if (status.isBetaUser == true) "beta" else null,
                status.isBetaUser == true
            )
        }
        .onFailure { error ->
            betaStatusError.value = error.localizedMessage ?: "获取内测申请状态失败"
        }
    isLoadingBetaStatus.value = false
}

/**
 * Starts both beta refreshes in [scope] and returns at once: the beta request status and the
 * internal-test switch, each with its own loading flag and error.
 */
fun refreshBetaData(
    preferences: YouYouPreferences,
    scope: CoroutineScope,
    betaStatus: MutableState<BetaRequestStatusResponse?>,
    internalTestOpen: MutableState<Boolean?>,
    betaStatusError: MutableState<String?>,
    internalStatusError: MutableState<String?>,
    isLoadingBetaStatus: MutableState<Boolean>,
    isLoadingInternalStatus: MutableState<Boolean>,
    betaRequestRepository: BetaRequestRepository,
    force: Boolean,
) {
    // Two separate launches, so the two fetches run concurrently and may finish in either order.
    scope.launch {
        refreshBetaData(betaRequestRepository, force, isLoadingBetaStatus, preferences, betaStatus, betaStatusError)
    }
    scope.launch {
        refreshInternalTestStatus(
            betaRequestRepository, force, isLoadingInternalStatus, preferences, internalTestOpen, internalStatusError
        )
    }
}
