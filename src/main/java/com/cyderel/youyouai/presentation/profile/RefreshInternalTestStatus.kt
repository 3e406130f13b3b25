/*
 * Loads the internal-test switch from the repository into Compose state. Both overloads resolve
 * the switch the same way, and the overload that takes preferences also stores the resolved value
 * under a preferences key.
 */
package com.cyderel.youyouai.presentation.profile

import androidx.compose.runtime.MutableState
import com.cyderel.youyouai.data.local.YouYouPreferences
import com.cyderel.youyouai.data.repository.BetaRequestRepository

suspend fun refreshInternalTestStatus(
    betaRequestRepository: BetaRequestRepository,
    force: Boolean,
    isLoadingInternalStatus: MutableState<Boolean>,
    internalTestOpen: MutableState<Boolean?>,
    internalStatusError: MutableState<String?>
) {
    isLoadingInternalStatus.value = true
    betaRequestRepository.fetchInternalTestStatus(force)
        .onSuccess { status ->
            val open = status.androidInternalTestOpen ?: status.internalTestOpen
            internalTestOpen.value = open
            internalStatusError.value = null
        }
        .onFailure { error ->
            internalStatusError.value = error.localizedMessage ?: "获取内测开关状态失败"
        }
    // Reached after either branch. A failure keeps the previous internalTestOpen and only sets the
    // error text.
    isLoadingInternalStatus.value = false
}

suspend fun refreshInternalTestStatus(
    repository: BetaRequestRepository,
    force: Boolean,
    isLoadingInternalStatus: MutableState<Boolean>,
    preferences: YouYouPreferences,
    internalTestOpen: MutableState<Boolean?>,
    internalStatusError: MutableState<String?>,
) {
    isLoadingInternalStatus.value = true
    repository.fetchInternalTestStatus(force)
        .onSuccess { status ->
            // The Android-specific switch takes precedence over the general one
            val resolved = status.androidInternalTestOpen ?: status.internalTestOpen
            internalTestOpen.value = resolved
            internalStatusError.value = null
            // apply() updates the in-memory value at once and writes to disk asynchronously. This
            // runs only on success, so a failed fetch leaves the stored flag unchanged.
            preferences.prefs.edit()
                .putBoolean("android_internal_test_open", resolved)
                .apply()
        }
        .onFailure { error ->
            internalStatusError.value = error.localizedMessage ?: "获取内测开关状态失败"
        }
    isLoadingInternalStatus.value = false
}
