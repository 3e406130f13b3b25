/*
 * Copies developer settings from stored preferences into Compose state holders for the profile
 * screen. Nothing is read unless isDevUser already holds true; otherwise every holder keeps its
 * current value.
 */
package com.cyderel.youyouai.presentation.profile

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import com.cyderel.youyouai.data.local.YouYouPreferences

class LoadPreferencesEffect(
        private val preferences: YouYouPreferences,
        private val isDevUser: MutableState<Boolean>,
        private val useSampleResponse: MutableState<Boolean>,
        private val contactsFeatureEnabled: MutableState<Boolean>,
        private val deepThinkingEnabled: MutableState<Boolean>,
        private val currentApi: MutableState<String?>,
        private val apiUrlInput: MutableState<TextFieldValue>,
        private val apiUrlError: MutableState<String?>,
        private val activityCenterUrl: MutableState<String?>,
) {
        operator fun invoke() {
                if (isDevUser.value) {
                        // This value is read straight from the raw SharedPreferences with a false
                        // default, unlike its neighbours, which use typed getters.
                        useSampleResponse.value = preferences.prefs.getBoolean("dev_use_sample_response", false)
                        contactsFeatureEnabled.value = preferences.getContactsFeatureEnabled()
                        
                        deepThinkingEnabled.value = preferences.getDeepThinkingEnabled()
                        // 初始化 API 地址
                        currentApi.value = preferences.getApiBaseUrl()
                        // A missing custom URL shows as an empty field. The error is reset so that
                        // a stale validation message does not outlive the reload.
                        apiUrlInput.value = TextFieldValue(preferences.getCustomApiUrl() ?: "")
                        apiUrlError.value = null
                        activityCenterUrl.value = buildActivityCenterUrl(preferences)
                }
        }
}
