package com.cyderel.youyouai.presentation.profile

import androidx.compose.runtime.MutableState

import com.cyderel.youyouai.data.local.YouYouPreferences
import com.cyderel.youyouai.data.repository.AuthRepository
import com.cyderel.youyouai.data.repository.BetaRequestRepository
import com.cyderel.youyouai.data.repository.SubscriptionRepository
import com.cyderel.youyouai.manager.AccessStatusManager

import kotlinx.coroutines.CoroutineScope

/**
 * 刷新个人中心数据
 */
private suspend fun runProfileRefresh(
    repository: SubscriptionRepository?,
    preferences: YouYouPreferences,
    isRefreshing: MutableState<Boolean>,
    subscriptionInfo: MutableState<Map<String, Any>?>,
    scope: CoroutineScope,
    betaStatus: MutableState<BetaStatusResponse?>,
    internalTestOpen: MutableState<Boolean?>,
    betaStatusError: MutableState<String?>,
    internalStatusError: MutableState<String?>,
    isLoadingBetaStatus: MutableState<Boolean>,
    isLoadingInternalStatus: MutableState<Boolean>,
    betaRequestRepository: BetaRequestRepository,
    accessStatusManager: AccessStatusManager?,
    authRepository: AuthRepository?,
    userLegalName: MutableState<String?>,
    userNickname: MutableState<String?>,
    userId: MutableState<String?>,
    userPhone: MutableState<String?>,
    isDevUser: MutableState<Boolean>,
    cachedBetaUser: MutableState<Boolean>,
    cachedBetaExpiresAt: MutableState<Long?>,
    cachedAccessType: MutableState<String?>
) {
    // Every argument is forwarded by name and unchanged to refreshData, including the same
    // MutableState holders, so any writes refreshData makes land in the caller's state. The
    // nullable repository, accessStatusManager and authRepository are passed on as they are, null
    // included. The suspend call completes before this function returns, while scope is handed
    // over for any work refreshData launches in it.
    refreshData(
        repository = repository,
        preferences = preferences,
        isRefreshing = isRefreshing,
        subscriptionInfo = subscriptionInfo,
        scope = scope,
        betaStatus = betaStatus,
        internalTestOpen = internalTestOpen,
        betaStatusError = betaStatusError,
        internalStatusError = internalStatusError,
        isLoadingBetaStatus = isLoadingBetaStatus,
        isLoadingInternalStatus = isLoadingInternalStatus,
        betaRequestRepository = betaRequestRepository,
        accessStatusManager = accessStatusManager,
        authRepository = authRepository,
        userLegalName = userLegalName,
        userNickname = userNickname,
        userId = userId,
        userPhone = userPhone,
        isDevUser = isDevUser,
        cachedBetaUser = cachedBetaUser,
        cachedBetaExpiresAt = cachedBetaExpiresAt,
        cachedAccessType = cachedAccessType
    )
}
