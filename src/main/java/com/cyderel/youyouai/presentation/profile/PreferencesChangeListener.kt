/*
 * Mirrors a fixed set of SharedPreferences keys into Compose MutableState values, so UI that reads
 * those states recomposes when the stored user, beta or auth data changes. On each change it
 * matches the key, re-reads the current value through the YouYouPreferences wrapper and writes it
 * into the matching state.
 */
package com.cyderel.youyouai.presentation.profile

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState

import com.cyderel.youyouai.data.local.YouYouPreferences

internal class PreferencesChangeListener(
    private val preferences: YouYouPreferences,
    private val isBetaState: MutableState<Boolean>,
    private val betaExpiresAtState: MutableState<String?>,
    private val accessTypeState: MutableState<String?>,
    private val isAuthenticatedState: MutableState<Boolean>,
    private val internalTestOpenState: MutableState<Boolean?>,
) : SharedPreferences.OnSharedPreferenceChangeListener {
    override fun onSharedPreferenceChanged(prefs: SharedPreferences?, key: String?) {
        // A null key updates nothing, so no state is reset.
        val safeKey = key ?: return
        // Values are read through preferences.prefs, not the prefs argument. Either auth key
        // recomputes the flag from isAuthenticated(). Keys not listed here are ignored.
        when (safeKey) {
            "user_is_beta" -> isBetaState.value = (preferences.prefs.getBoolean("user_is_beta", false))
            "user_beta_expires_at" -> betaExpiresAtState.value = (preferences.prefs.getString("user_beta_expires_at", null))
            "user_access_type" -> accessTypeState.value = (preferences.prefs.getString("user_access_type", null))
            "auth_token", "is_authenticated" -> isAuthenticatedState.value = (preferences.isAuthenticated())
            "android_internal_test_open" -> internalTestOpenState.value = (preferences.getAndroidInternalTestOpen())
        }
    }
}
