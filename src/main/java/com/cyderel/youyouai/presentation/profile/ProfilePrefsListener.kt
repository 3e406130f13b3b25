/*
 * Mirrors selected SharedPreferences keys into Compose MutableState so the profile screen follows
 * changes made elsewhere. Keys are grouped: a change to any key in a group rereads every value in
 * that group, from preferences.prefs or the YouYouPreferences accessors, instead of reading only
 * the changed key. Keys not listed, including a null key, match no branch and leave all state
 * untouched. ProfilePrefsDisposableEffect registers this listener and unregisters it on dispose.
 */
package com.cyderel.youyouai.presentation.profile

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import com.cyderel.youyouai.data.local.YouYouPreferences

class ProfilePrefsListener(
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
) : SharedPreferences.OnSharedPreferenceChangeListener {
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        // Values are read back through preferences, not through the callback's sharedPreferences
        // argument.
        when (key) {
            "user_name", "user_nickname", "user_id", "user_phone", "user_is_dev" -> {
                // For example, writing only user_phone still refreshes the name, nickname, id and
                // dev flag, so the group never shows a mix of old and new values.
                userName.value = preferences.prefs.getString("user_name", null)
                userNickname.value = preferences.prefs.getString("user_nickname", null)
                userId.value = preferences.prefs.getString("user_id", null)
                // A missing phone shows a fixed placeholder text instead of null, unlike the other
                // fields in this group.
                userPhone.value = preferences.prefs.getString("user_phone", null) ?: "未知"
                isDev.value = preferences.prefs.getBoolean("user_is_dev", false)
            }
            "user_is_beta", "user_beta_expires_at", "user_access_type" -> {
                isBeta.value = preferences.prefs.getBoolean("user_is_beta", false)
                betaExpiresAt.value = preferences.prefs.getString("user_beta_expires_at", null)
                accessType.value = preferences.prefs.getString("user_access_type", null)
            }
            "custom_api_url" -> {
                // apiBaseUrl is the effective URL, while customApiUrl is null when no override is
                // stored. The field therefore shows the override if there is one, and otherwise
                // the effective URL.
                apiBaseUrl.value = preferences.apiBaseUrl
                // Replacing the whole TextFieldValue puts the cursor at offset 0 and drops any
                // selection the user had.
                customApiUrlField.value = TextFieldValue(
                    text = preferences.customApiUrl ?: preferences.apiBaseUrl,
                    selection = TextRange(0),
                )
                // This is recomputed here because buildActivityCenterUrl is derived from
                // preferences, so a change of base URL must refresh it.
                activityCenterUrl.value = buildActivityCenterUrl(preferences)
            }
            "contacts_feature_enabled" -> {
                contactsFeatureEnabled.value = preferences.contactsFeatureEnabled
            }
            "dev_use_sample_response" -> {
                // Read directly, with false as the default when the key is absent.
                sampleResponse.value = preferences.prefs.getBoolean("dev_use_sample_response", false)
            }
            "deep_thinking_enabled" -> {
                deepThinkingEnabled.value = preferences.deepThinkingEnabled
            }
        }
    }
}
