package com.cyderel.youyouai.presentation.profile

import androidx.compose.runtime.MutableState
import com.cyderel.youyouai.data.local.YouYouPreferences
import com.cyderel.youyouai.data.network.BetaRequestStatusResponse
import com.cyderel.youyouai.data.repository.BetaRequestRepository

suspend fun refreshBetaData(
    repository: BetaRequestRepository,
    force: Boolean,
    isLoadingBetaStatus: MutableState<Boolean>,
    preferences: YouYouPreferences,
    betaStatus: MutableState<BetaRequestStatusResponse?>,
    betaStatusError: MutableState<String?>,
) {
    isLoadingBetaStatus.value = true
    repository.fetchStatus(force)
        .onSuccess { status ->
            betaStatus.value = status
            betaStatusError.value = null
            // A null `isBetaUser` counts as not a beta user and stores a null role.
            preferences.updateBetaStatus(
                status.betaExpiresAt,
                if (status.isBetaUser == true) "beta" else null,
                status.isBetaUser == true,
            )
        }
        .onFailure { error ->
            betaStatusError.value = error.localizedMessage ?: "获取内测申请状态失败"
        }
    // The loading flag is cleared after both success and failure.
    isLoadingBetaStatus.value = false
}
