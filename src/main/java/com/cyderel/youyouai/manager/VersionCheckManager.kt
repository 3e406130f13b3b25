/*
 * Checks the server for a newer app build and publishes the outcome as a state flow. A call marks
 * the session as checked, fetches the version on the IO dispatcher, and compares the returned
 * build with the built-in build number. An available update can be snoozed through two preference
 * keys, which hold a build and a timestamp. The snooze suppresses the prompt only for that same
 * build and for two days. A single shared instance and a process-wide flag keep non-forced checks
 * to once per process.
 */
package com.cyderel.youyouai.manager

import android.content.Context
import com.cyderel.youyouai.data.local.YouYouPreferences
import com.cyderel.youyouai.data.network.YouYouApiClient
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import timber.log.Timber

class VersionCheckManager(context: Context) {

    /**
     * Immutable snapshot of a check. Every change goes through copy, so collectors always see
     * whole states.
     */
    data class VersionCheckState(
        val isChecking: Boolean = false,
        val updateAvailable: Boolean = false,
        val latestBuildNumber: Int? = null,
        val updateMessage: String? = null,
        val lastCheckedAt: Long? = null,
        val errorMessage: String? = null,
        val currentBuildNumber: Int = 107,
        val currentVersionName: String = "1.0.0"
    )

    private val apiClient = YouYouApiClient.getInstance(context)
    internal val preferences = YouYouPreferences(context)

    /**
     * Mutable source for state, which exposes it read-only.
     */
    internal val _state = MutableStateFlow(VersionCheckState())
    val state: StateFlow<VersionCheckState> = _state.asStateFlow()

    suspend fun checkForUpdates(force: Boolean = false) {
        /**
         * The flag lives in the companion object, so it holds for every caller in the process;
         * force skips it.
         */
        if (!force && hasCheckedThisSession) {
            Timber.d("[VersionCheckManager] Already checked for updates in this session, skip")
            return
        }
        /**
         * The flag is set before the request is awaited, so a second call made while it runs
         * returns early.
         */
        hasCheckedThisSession = true

        _state.update { it.copy(isChecking = true, errorMessage = null) }
        val result = try {
            withContext(Dispatchers.IO) { apiClient.getAppVersion() }
        } catch (e: CancellationException) {
            // The flag is reset on cancellation so a later call can retry, and rethrowing keeps
            // cancellation propagating.
            hasCheckedThisSession = false
            _state.update { it.copy(isChecking = false) }
            throw e
        }

        result
            .onSuccess { response ->
                val platformVersion = response.android ?: response.ios
                val latestBuild = platformVersion.build
                val message = platformVersion.updateMessage
                // The comparison uses the literal, not currentBuildNumber. A latest build of 110
                // counts as an update; 107 does not.
                val updateAvailable = latestBuild > 107
                val shouldPrompt = if (updateAvailable) {
                    // A snooze is only valid when both the build and the timestamp were stored
                    val prefs = preferences.prefs
                    var snooze: YouYouPreferences.VersionSnoozeInfo? = null
                    val snoozeBuild = prefs.getInt("version_check_snooze_build", -1)
                    // The stored defaults are -1, so a missing key or a non-positive value means
                    // no snooze.
                    if (snoozeBuild > 0) {
                        val snoozeTimestamp = prefs.getLong("version_check_snooze_timestamp", -1L)
                        if (snoozeTimestamp > 0L) {
                            snooze = YouYouPreferences.VersionSnoozeInfo(snoozeBuild, snoozeTimestamp)
                        }
                    }
                    when {
                        snooze == null -> true
                        // A snooze for an older build does not hide a newer one; it is dropped and
                        // the prompt is shown.
                        snooze.buildNumber != latestBuild -> {
                            Timber.d("[VersionCheckManager] Snoozed build %d differs from latest %d, clearing snooze", snooze.buildNumber, latestBuild)
                            clearSnooze()
                            true
                        }
                        else -> {
                            // Example: a snooze stored one day ago gives an elapsed time of
                            // 86,400,000 ms, below the 172,800,000 ms allowed, so no prompt.
                            val elapsed = System.currentTimeMillis() - snooze.timestamp
                            val allowed = TimeUnit.DAYS.toMillis(2L)
                            if (elapsed >= allowed) {
                                Timber.d("[VersionCheckManager] Snooze expired, clearing info")
                                clearSnooze()
                                true
                            } else {
                                Timber.d("[VersionCheckManager] Snooze active, %,d ms remaining", allowed - elapsed)
                                false
                            }
                        }
                    }
                } else {
                    false
                }

                // With no update, any leftover snooze is removed.
                if (!updateAvailable) {
                    clearSnooze()
                }

                Timber.d(
                    "[VersionCheckManager] Version check result: current=%d, latest=%d, updateAvailable=%s, shouldShow=%s",
                    107,
                    latestBuild,
                    updateAvailable,
                    shouldPrompt
                )
                // updateAvailable carries shouldPrompt, so a snoozed update is published as false.
                _state.update {
                    it.copy(
                        isChecking = false,
                        updateAvailable = shouldPrompt,
                        latestBuildNumber = latestBuild,
                        updateMessage = message,
                        lastCheckedAt = System.currentTimeMillis(),
                        errorMessage = null
                    )
                }
                if (updateAvailable && !shouldPrompt) {
                    Timber.d("[VersionCheckManager] Update snoozed for build %d", latestBuild)
                }
            }
            .onFailure { throwable ->
                Timber.e(throwable, "[VersionCheckManager] Failed to check app version")
                // After a failure the session flag stays set, so only a forced call checks again.
                _state.update {
                    it.copy(
                        isChecking = false,
                        updateAvailable = false,
                        errorMessage = throwable.localizedMessage
                    )
                }
            }
    }

    fun clearSnooze() {
        // Both keys are removed together, and apply writes them asynchronously.
        preferences.prefs.edit()
            .remove("version_check_snooze_build")
            .remove("version_check_snooze_timestamp")
            .apply()
        Timber.d("[VersionCheckManager] Cleared version snooze info")
    }

    companion object {
        @Volatile
        private var INSTANCE: VersionCheckManager? = null

        fun getInstance(context: Context): VersionCheckManager =
            INSTANCE ?: synchronized(this) {
                // The application context is kept so the singleton holds no Activity.
                INSTANCE ?: VersionCheckManager(context.applicationContext).also { INSTANCE = it }
            }

        @Volatile
        private var hasCheckedThisSession = false
    }
}
