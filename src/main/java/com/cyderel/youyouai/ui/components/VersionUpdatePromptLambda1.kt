/*
 * Handles the update prompt's buttons against a manager's shared state. Selector 0 only hides the
 * prompt, while any other selector first stores the latest build number and the current time in
 * preferences and then hides it. Hiding copies the current state with updateAvailable set to
 * false.
 */
package com.cyderel.youyouai.ui.components

import com.cyderel.youyouai.manager.VersionCheckManager
import timber.log.Timber

class VersionUpdatePromptLambda1(
    val manager: VersionCheckManager,
    val classId: Int
) : () -> Unit {
    override fun invoke() {
        var uIState_value: VersionCheckManager.VersionCheckState
        val state = manager._state
        when (classId) {
            0 -> {
                Timber.d("[VersionCheckManager] Update prompt dismissed without snooze")
                // Every field is kept except updateAvailable, which is set to false
                do {
                    // compareAndSet fails if another writer changed the state after it was read,
                    // so the loop re-reads and retries instead of overwriting that change.
                    uIState_value = state.value
                } while (!state.compareAndSet(uIState_value, uIState_value.copy(updateAvailable = false)))
            }
            else -> {
                val latestBuildNumber: Int? = state.value.latestBuildNumber
                // With no known latest build there is nothing to snooze, so neither the
                // preferences nor the state change and the prompt stays visible.
                if (latestBuildNumber != null) {
                    val preferences = manager.preferences
                    val currentTimeMillis = System.currentTimeMillis()
                    val snoozedBuildNumber: Int = latestBuildNumber
                    // Remember which build was snoozed and when
                    val editor = preferences.prefs.edit()
                    editor.putInt("version_check_snooze_build", snoozedBuildNumber)
                    editor.putLong("version_check_snooze_timestamp", currentTimeMillis)
                    editor.apply()
                    Timber.d("[VersionCheckManager] Update snoozed for build %d", latestBuildNumber)
                    // This is the same update as the dismiss path, so snoozing also hides the
                    // prompt.
                    do {
                        uIState_value = state.value
                    } while (!state.compareAndSet(uIState_value, uIState_value.copy(updateAvailable = false)))
                }
            }
        }
        return
    }
}
