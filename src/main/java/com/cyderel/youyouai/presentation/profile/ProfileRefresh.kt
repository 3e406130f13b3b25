/*
 * Reloads the profile page's state as a fixed sequence of suspending steps. runProfileRefresh only
 * forwards its arguments to refreshData. refreshData first awaits the subscription load when a
 * repository is present, then invokes the beta data effect, then suspends on the access-status
 * callback and the user-info callback in turn. suspendCancellableCoroutine turns each callback API
 * into a suspension. All results land in the MutableState holders passed in, which the caller owns
 * and reads.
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
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * 刷新个人中心数据
 */
internal suspend fun runProfileRefresh(
    repository: SubscriptionRepository?,
    preferences: YouYouPreferences,
    isRefreshing: MutableState<Boolean>,
    subscriptionInfo: MutableState<SubscriptionInfo?>,
    scope: CoroutineScope,
    betaStatus: MutableState<BetaRequestStatusResponse?>,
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
    cachedBetaExpiresAt: MutableState<String?>,
    cachedAccessType: MutableState<String?>
) {
    // Arguments are passed by name, so reordering either signature cannot silently swap the many
    // same-typed MutableState arguments.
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

/**
 * Reloads everything the profile page shows: the subscription (its loading flag is
 * [isRefreshing]), then starts the beta request and internal-test refreshes in [scope], and waits
 * for the access status and the user info. A missing repository or manager skips its part.
 */
internal suspend fun refreshData(
    repository: SubscriptionRepository?,
    preferences: YouYouPreferences,
    isRefreshing: MutableState<Boolean>,
    subscriptionInfo: MutableState<SubscriptionInfo?>,
    scope: CoroutineScope,
    betaStatus: MutableState<BetaRequestStatusResponse?>,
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
    cachedBetaExpiresAt: MutableState<String?>,
    cachedAccessType: MutableState<String?>
) {
    // With no subscription repository, subscriptionInfo and isRefreshing are left untouched.
    if (repository != null) {
        loadSubscriptionInfo(repository, isRefreshing, subscriptionInfo)
    }
    // The effect is built from the shared states and invoked at once, and refreshData keeps no
    // reference to it afterwards.
    RefreshBetaDataEffect(
        preferences, scope, betaStatus, internalTestOpen, betaStatusError, internalStatusError,
        isLoadingBetaStatus, isLoadingInternalStatus, betaRequestRepository
    ).invoke()
    // The token is read once here; a missing token skips the access-status refresh even when a
    // manager exists, because refreshStatus takes it as an argument.
    val token = preferences.authToken
    if (accessStatusManager != null && token != null) {
        // This call suspends until the callback built by accessStatusCallback resumes this
        // continuation, so the user-info request starts only after that. Cancelling the calling
        // coroutine cancels the wait.
        suspendCancellableCoroutine { continuation ->
            accessStatusManager.refreshStatus(token, forceRefresh = true, callback = accessStatusCallback(continuation))
        }
    }
    if (authRepository != null) {
        // userDataCallback is handed the preferences, the continuation and every user state to
        // fill. The error lambda only resumes, and its isActive check keeps it from resuming a
        // continuation that is already completed or cancelled; resuming a completed one would
        // throw.
        suspendCancellableCoroutine { continuation ->
            authRepository.getUserInfo(
                userDataCallback(
                    preferences, continuation, userLegalName, userNickname, userId, userPhone,
                    isDevUser, cachedBetaUser, cachedBetaExpiresAt, cachedAccessType
                )
            ) { _ ->
                // On error every state keeps its current value.
                if (continuation.isActive) continuation.resume(Unit)
            }
        }
    }
}
