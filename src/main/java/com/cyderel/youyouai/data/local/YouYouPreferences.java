/*
 * Keeps the app's persisted settings in one private SharedPreferences file named
 * "youyou_ai_prefs". It holds the signed-in user's profile and beta access, the auth flags, an
 * optional API base URL override, feature toggles and the cached preset JSON. Every write goes
 * through an editor and apply(), so the new value is visible in memory at once and reaches disk
 * later. clearAuth undoes what saveUserInfo and updateBetaStatus wrote, along with the token and
 * the internal-test flag. Toggle getters write their default the first time they are read.
 */
package com.cyderel.youyouai.data.local;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.cyderel.youyouai.data.network.ApiEndpoints;

import java.util.Set;

import kotlin.collections.EmptySet;
import kotlin.text.StringsKt;

public final class YouYouPreferences {
    /**
     * The single backing store; every accessor in this class reads or writes it by string key, so
     * key spellings must stay identical across methods.
     */
    public final SharedPreferences prefs;

    public YouYouPreferences(Context context) {
        // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
        this.prefs = context.getSharedPreferences("youyou_ai_prefs", 0);
    }

    public final void saveUserInfo(String id, String phone, String name, String nickname, boolean isDev, boolean isBeta, String betaExpiresAt, String accessType) {
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putString("user_id", id);
        edit.putString("user_phone", phone);
        edit.putString("user_name", name);
        edit.putString("user_nickname", nickname);
        edit.putBoolean("user_is_dev", isDev);
        edit.putBoolean("user_is_beta", isBeta);
        // A null or empty expiry removes the key instead of storing "", so readers see the value
        // as absent. The access-type branch below follows the same rule.
        if (betaExpiresAt == null || betaExpiresAt.length() == 0) {
            edit.remove("user_beta_expires_at");
        } else {
            edit.putString("user_beta_expires_at", betaExpiresAt);
        }
        if (accessType == null || accessType.length() == 0) {
            edit.remove("user_access_type");
        } else {
            edit.putString("user_access_type", accessType);
        }
        edit.apply();
    }

    /**
     * Changes only the beta fields and access type and leaves the identity fields alone. For
     * example, (null, "vip", false) removes the expiry, stores "vip" and sets user_is_beta to
     * false.
     */
    public final void updateBetaStatus(String betaExpiresAt, String accessType, boolean isBeta) {
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putBoolean("user_is_beta", isBeta);
        if (betaExpiresAt == null || betaExpiresAt.length() == 0) {
            edit.remove("user_beta_expires_at");
        } else {
            edit.putString("user_beta_expires_at", betaExpiresAt);
        }
        if (accessType == null || accessType.length() == 0) {
            edit.remove("user_access_type");
        } else {
            edit.putString("user_access_type", accessType);
        }
        edit.apply();
    }

    /**
     * Chained in one editor so that all removals and the is_authenticated=false flag are applied
     * together. After this, getAndroidInternalTestOpen returns null again.
     */
    public final void clearAuth() {
        this.prefs.edit()
            .remove("auth_token")
            .remove("user_id")
            .remove("user_phone")
            .remove("user_name")
            .remove("user_nickname")
            .remove("user_is_dev")
            .remove("user_is_beta")
            .remove("user_beta_expires_at")
            .remove("user_access_type")
            .remove("android_internal_test_open")
            .putBoolean("is_authenticated", false)
            .apply();
    }

    public final String getApiBaseUrl() {
        String customApiUrl = getCustomApiUrl();
        // An unset or empty override falls back to ApiEndpoints' default, so clearing the custom
        // URL restores the built-in server.
        return (customApiUrl == null || customApiUrl.length() == 0) ? ApiEndpoints.INSTANCE.defaultBaseUrl() : customApiUrl;
    }

    public final String getCustomApiUrl() {
        return this.prefs.getString("custom_api_url", null);
    }

    public final void saveCustomApiUrl(String url) {
        // Empty input removes the key rather than saving "", which getApiBaseUrl would treat as
        // unset anyway.
        if (url == null || url.length() == 0) {
            this.prefs.edit().remove("custom_api_url").apply();
        } else {
            this.prefs.edit().putString("custom_api_url", url).apply();
        }
    }

    public final boolean getContactsFeatureEnabled() {
        // Writes true on the first read so the key exists afterwards. The result is true unless
        // something later stores false.
        if (!this.prefs.contains("contacts_feature_enabled")) {
            this.prefs.edit().putBoolean("contacts_feature_enabled", true).apply();
        }
        return this.prefs.getBoolean("contacts_feature_enabled", true);
    }

    public final boolean getDeepThinkingEnabled() {
        // Only the first-time default also stamps deep_thinking_enabled_updated_at with the
        // current time. Later reads never change the timestamp.
        if (!this.prefs.contains("deep_thinking_enabled")) {
            this.prefs.edit()
                .putBoolean("deep_thinking_enabled", true)
                .putLong("deep_thinking_enabled_updated_at", System.currentTimeMillis())
                .apply();
        }
        return this.prefs.getBoolean("deep_thinking_enabled", true);
    }

    /**
     * Three-way result: null means the flag was never stored or was cleared by clearAuth,
     * otherwise the stored boolean.
     */
    public final Boolean getAndroidInternalTestOpen() {
        if (this.prefs.contains("android_internal_test_open")) {
            return Boolean.valueOf(this.prefs.getBoolean("android_internal_test_open", false));
        }
        return null;
    }

    public final String getAuthToken() {
        return this.prefs.getString("auth_token", null);
    }
    
    public final boolean isAuthenticated() {
        return this.prefs.getBoolean("is_authenticated", false);
    }
    
    public final Set<String> getSelectedPresetIds() {
        Set<String> emptySet = (Set) EmptySet.INSTANCE;
        // Kotlin's EmptySet is the default for a missing key. The null check below guards the
        // declared-nullable return, so callers always get a non-null set.
        Set<String> selectedPresetIds = this.prefs.getStringSet("selected_preset_ids", emptySet);
        if (selectedPresetIds == null) {
            selectedPresetIds = emptySet;
        }
        Log.d("YouYouPreferences", "getSelectedPresetIds: " + selectedPresetIds + " (size=" + selectedPresetIds.size() + ")");
        return selectedPresetIds;
    }

    public final void saveCachedPresets(String presetsJson) {
        // presetsJson must be non-null because length() is called on it. The preview logs at most
        // its first 100 characters.
        Log.d("YouYouPreferences", "saveCachedPresets: Saving JSON with length: " + presetsJson.length());
        Log.d("YouYouPreferences", "saveCachedPresets: JSON preview: " + StringsKt.take(presetsJson, 100));
        this.prefs.edit().putString("cached_presets", presetsJson).apply();
        // apply() returns before the disk write, so this line logs that the write was queued.
        Log.d("YouYouPreferences", "saveCachedPresets: Saved successfully");
    }

    /**
     * Immutable pair of a build number and a timestamp, compared by value.
     */
    public static final class VersionSnoozeInfo {
        public final int buildNumber;
        public final long timestamp;

        public VersionSnoozeInfo(int buildNumber, long timestamp) {
            this.buildNumber = buildNumber;
            this.timestamp = timestamp;
        }

        @Override
        public final int hashCode() {
            // Combines both fields 31-based, folding the long's high and low halves as
            // Long.hashCode does. For example, build 2 and timestamp 5 give 2*31 + 5 = 67.
            int result = buildNumber * 31;
            return result + (int) (timestamp ^ (timestamp >>> 32));
        }

        @Override
        public final boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof VersionSnoozeInfo)) {
                return false;
            }
            VersionSnoozeInfo other = (VersionSnoozeInfo) o;
            if (buildNumber != other.buildNumber) {
                return false;
            }
            return timestamp == other.timestamp;
        }

        @Override
        public final String toString() {
            return "VersionSnoozeInfo(buildNumber=" + buildNumber + ", timestamp=" + timestamp + ")";
        }
    }
}
