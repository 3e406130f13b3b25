package com.cyderel.youyouai.ui.components

import com.cyderel.youyouai.manager.VersionCheckManager
import kotlin.jvm.functions.Function0
import timber.log.Timber

/**
 * Click handler: classId 0 dismisses the prompt, and any other value snoozes the latest build
 * first.
 */
class VersionUpdatePromptLambda1(
    val manager: VersionCheckManager,
    val classId: Int
) : Function0<Unit> {
    override fun invoke() {
        var uIState_value: Any?
        val state = manager._state
        when (classId) {
            0 -> {
                // The read-then-compareAndSet loop retries until no other writer changed the state
                // in between, so a concurrent update is never lost.
                Timber.d("[VersionCheckManager] Update prompt dismissed without snooze")
                // Mask 253 keeps every field except the second one, which is set to false
                do {
                    uIState_value = state.value
                } while (!state.compareAndSet(uIState_value, VersionCheckManager.VersionCheckState.`copy$default`(
                        uIState_value as VersionCheckManager.VersionCheckState, false, false, null, null, null, null, 253)))
            }
            else -> {
                val latestBuildNumber: Int? = (state.value as VersionCheckManager.VersionCheckState).latestBuildNumber
                // Without a known latest build, nothing is stored and the state is left as it was.
                if (latestBuildNumber != null) {
                    val preferences = manager.preferences
                    val currentTimeMillis = System.currentTimeMillis()
                    val snoozedBuildNumber: Int = latestBuildNumber
                    // Remember which build was snoozed and when
                    val editor = preferences.prefs.edit()
                    editor.putInt("version_check_snooze_build", snoozedBuildNumber)
                    editor.putLong("version_check_snooze_timestamp", currentTimeMillis)
                    // apply() writes asynchronously, so the state change below does not wait for
                    // the disk write.
                    editor.apply()
                    Timber.d("[VersionCheckManager] Update snoozed for build %d", latestBuildNumber)
                    // This is the same mask-253 update as the dismiss path, so snoozing also
                    // clears the second field.
                    do {
                        uIState_value = state.value
                    } while (!state.compareAndSet(uIState_value, VersionCheckManager.VersionCheckState.`copy$default`(
                            uIState_value as VersionCheckManager.VersionCheckState, false, false, null, null, null, null, 253)))
                }
            }
        }
        return
    }
}
