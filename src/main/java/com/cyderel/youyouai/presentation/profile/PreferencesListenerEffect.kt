/*
 * Serves as a DisposableEffect body that keeps the five profile states in step with preferences
 * while the effect is active. Each invoke builds a fresh listener and registers it. It returns a
 * disposal that unregisters that same instance, so restarts of the effect do not pile up
 * listeners.
 */
package com.cyderel.youyouai.presentation.profile

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState

import com.cyderel.youyouai.data.local.YouYouPreferences

internal class PreferencesListenerEffect(
    private val preferences: YouYouPreferences,
    private val isBetaState: MutableState<Boolean>,
    private val betaExpiresAtState: MutableState<String?>,
    private val accessTypeState: MutableState<String?>,
    private val isAuthenticatedState: MutableState<Boolean>,
    private val internalTestOpenState: MutableState<Boolean?>,
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(effectScope: DisposableEffectScope): DisposableEffectResult {
        val listener = PreferencesChangeListener(preferences, isBetaState, betaExpiresAtState, accessTypeState, isAuthenticatedState, internalTestOpenState)
        preferences.prefs.registerOnSharedPreferenceChangeListener(listener)
        // SharedPreferences holds its listeners only weakly, so capturing listener in this lambda
        // also keeps it reachable until disposal.
        return effectScope.onDispose { preferences.prefs.unregisterOnSharedPreferenceChangeListener(listener) }
    }
}
