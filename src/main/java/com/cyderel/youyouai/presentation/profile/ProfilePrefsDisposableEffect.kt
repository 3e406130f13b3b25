/*
 * Connects the profile screen's Compose state to SharedPreferences for as long as a
 * DisposableEffect lives. When the effect starts, invoke builds one ProfilePrefsListener over the
 * same state holders it was given and registers it on preferences.prefs. It then returns a dispose
 * result that unregisters that same instance. While the listener is registered, preference writes
 * made anywhere pass through it into those states, so the screen recomposes without polling.
 */
package com.cyderel.youyouai.presentation.profile

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import com.cyderel.youyouai.data.local.YouYouPreferences
import kotlin.jvm.functions.Function1

class ProfilePrefsDisposableEffect(
    private val preferences: YouYouPreferences,
    private val userName: MutableState<String?>,
    private val userNickname: MutableState<String?>,
    private val userId: MutableState<String?>,
    private val userPhone: MutableState<String?>,
    private val isDev: MutableState<Boolean>,
    private val isBeta: MutableState<Boolean>,
    private val betaExpiresAt: MutableState<String?>,
    private val accessType: MutableState<String?>,
    private val apiBaseUrl: MutableState<String?>,
    private val customApiUrlField: MutableState<TextFieldValue>,
    private val activityCenterUrl: MutableState<String?>,
    private val contactsFeatureEnabled: MutableState<Boolean>,
    private val sampleResponse: MutableState<Boolean>,
    private val deepThinkingEnabled: MutableState<Boolean>,
) : Function1<DisposableEffectScope, DisposableEffectResult> {
    override fun invoke(disposable: DisposableEffectScope): DisposableEffectResult {
        // A new listener is built for each run of the effect. The states are handed over by
        // reference, so its writes land directly in the caller's states.
        val listener = ProfilePrefsListener(
            preferences = preferences,
            userName = userName,
            userNickname = userNickname,
            userId = userId,
            userPhone = userPhone,
            isDev = isDev,
            isBeta = isBeta,
            betaExpiresAt = betaExpiresAt,
            accessType = accessType,
            apiBaseUrl = apiBaseUrl,
            customApiUrlField = customApiUrlField,
            activityCenterUrl = activityCenterUrl,
            contactsFeatureEnabled = contactsFeatureEnabled,
            sampleResponse = sampleResponse,
            deepThinkingEnabled = deepThinkingEnabled,
        )
        // Registering loads no current values. The states keep what they already held until a
        // watched key changes.
        preferences.prefs.registerOnSharedPreferenceChangeListener(listener)
        // The dispose lambda captures listener. This matters because SharedPreferences holds
        // registered listeners only weakly, so the capture keeps the listener alive until
        // disposal, and only unregistering that identical instance detaches it.
        return disposable.onDispose {
            preferences.prefs.unregisterOnSharedPreferenceChangeListener(listener)
        }
    }

}
