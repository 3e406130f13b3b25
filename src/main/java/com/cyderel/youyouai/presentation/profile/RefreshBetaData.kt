package com.cyderel.youyouai.presentation.profile

import androidx.compose.runtime.MutableState
import com.cyderel.youyouai.data.local.YouYouPreferences
import com.cyderel.youyouai.data.network.BetaRequestStatusResponse
import com.cyderel.youyouai.data.repository.BetaRequestRepository

suspend fun refreshBetaData(
    betaRequestRepository: BetaRequestRepository,
    force: Boolean,
    isLoadingBetaStatus: MutableState<Boolean>,
    youYouPreferences: YouYouPreferences,
    betaStatus: MutableState<BetaRequestStatusResponse?>,
    betaStatusError: MutableState<String?>
) {
    isLoadingBetaStatus.value = true
    betaRequestRepository.fetchStatus(force)
        .onSuccess { status ->
            betaStatus.value = status
            // Success clears any earlier error; on failure the previous status is kept.
            betaStatusError.value = null
            // Only an explicit true counts as beta; null stores a null access type and false.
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
