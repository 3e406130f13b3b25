/*
 * Builds the user-data callback, which copies the fetched profile fields into Compose state and
 * then resumes the waiting coroutine once. The resume is skipped if the coroutine is no longer
 * active.
 */
package com.cyderel.youyouai.presentation.profile

import androidx.compose.runtime.MutableState
import com.cyderel.youyouai.data.local.YouYouPreferences
import com.cyderel.youyouai.data.network.UserData
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * 用户信息获取完成回调
 */
internal fun userDataCallback(
    preferences: YouYouPreferences,
    continuation: CancellableContinuation<Unit>,
    userLegalName: MutableState<String?>,
    userNickname: MutableState<String?>,
    userId: MutableState<String?>,
    userPhone: MutableState<String?>,
    isDevUser: MutableState<Boolean>,
    cachedBetaUser: MutableState<Boolean>,
    cachedBetaExpiresAt: MutableState<String?>,
    cachedAccessType: MutableState<String?>
): (UserData) -> Unit {
    return { userData ->
        userLegalName.value = userData.name ?: preferences.prefs.getString("user_name", null)
        userNickname.value = userData.nickname ?: preferences.prefs.getString("user_nickname", null)
        userId.value = userData.id
        // Phone gets a final literal fallback, so it is never null after this runs.
        userPhone.value = userData.phone ?: preferences.prefs.getString("user_phone", null) ?: "未知"
        isDevUser.value = userData.isDev
        cachedBetaUser.value = userData.betaUser
        cachedBetaExpiresAt.value = userData.betaExpiresAt
        cachedAccessType.value = userData.accessType
        if (continuation.isActive) continuation.resume(Unit)
    }
}
