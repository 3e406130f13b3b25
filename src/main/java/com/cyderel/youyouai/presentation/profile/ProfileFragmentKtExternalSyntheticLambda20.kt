/*
 * Handles the on/off switches for three developer feature flags. Each instance is bound to one
 * flag by classId. Invoking it with the new switch value updates the Compose state, stores the
 * flag in preferences, logs the change and shows a short toast naming the new state.
 */
package com.cyderel.youyouai.presentation.profile

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.cyderel.youyouai.data.local.YouYouPreferences
import timber.log.Timber

// R8 合成类：YouYouPreferences 的 3 个功能开关回调（深度思考 / 示例回复 / 好友功能）
// invoke 按 classId 分派
class ProfileFragmentKtExternalSyntheticLambda20(
    private val preferences: YouYouPreferences,
    private val context: Context,
    private val state: MutableState<Boolean>,
    private val classId: Int,
) : Function1<Boolean, Unit> {

    override fun invoke(value: Boolean) {
        when (classId) {
            0 -> {
                // Setting the state redraws the switch at once. The preference write below is what
                // keeps the choice after a restart; apply() changes the in-memory values now and
                // writes to disk in the background.
                state.value = value
                // Besides the flag, a millisecond timestamp of the change is stored under the
                // matching _updated_at key.
                preferences.prefs.edit()
                    .putBoolean("deep_thinking_enabled", value)
                    .putLong("deep_thinking_enabled_updated_at", System.currentTimeMillis())
                    .apply()
                Timber.i("[DeveloperSettings] Deep thinking toggled: %s", value)
                Toast.makeText(
                    context,
                    if (value) "Deep Thinking 已开启" else "Deep Thinking 已关闭",
                    Toast.LENGTH_SHORT,
                ).show()
            }
            1 -> {
                state.value = value
                preferences.prefs.edit()
                    .putBoolean("dev_use_sample_response", value)
                    .putLong(
                        "dev_use_sample_response_updated_at",
                        System.currentTimeMillis(),
                    )
                    .apply()
                Timber.i("[DeveloperSettings] Sample response toggled: %s", value)
                Toast.makeText(
                    context,
                    if (value) "样板回复已开启" else "样板回复已关闭",
                    Toast.LENGTH_SHORT,
                ).show()
            }
            else -> {
                // This branch runs for classId 2 and for any value other than 0 or 1. Unlike the
                // two branches above, it stores only the boolean and writes no _updated_at
                // timestamp.
                state.value = value
                preferences.prefs.edit()
                    .putBoolean("contacts_feature_enabled", value)
                    .apply()
                Timber.i("[DeveloperSettings] Contacts feature toggled: %s", value)
                Toast.makeText(
                    context,
                    if (value) "好友功能已开启" else "好友功能已关闭",
                    Toast.LENGTH_SHORT,
                ).show()
            }
        }
    }
}
