/*
 * Runs one of two developer actions, chosen by classId. With 0 it copies the stored auth token to
 * the clipboard. With any other value it restarts onboarding, unless the app's input method is
 * already both enabled and selected. Each outcome is confirmed with a short toast.
 */
package com.cyderel.youyouai.presentation.profile

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.cyderel.youyouai.R
import com.cyderel.youyouai.data.local.YouYouPreferences
import com.cyderel.youyouai.presentation.onboarding.OnboardingActivity
import com.cyderel.youyouai.utils.InputMethodUtil
import timber.log.Timber

// R8 合成类：开发者设置项回调
// invoke 按 classId 分派：0 复制 Token，其余重新开始引导。（1 打开 JS-Bridge 测试页，见 BridgeTestAction.kt）
class ProfileFragmentKtExternalSyntheticLambda22(
    private val preferences: YouYouPreferences,
    private val context: Context,
    private val classId: Int,
) : Function0<Unit> {

    override fun invoke() {
        when (classId) {
            0 -> {
                val token = preferences.authToken
                // Only a null token reaches the else branch, so an empty token string would still
                // be copied.
                if (token != null) {
                    val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clipboardManager.setPrimaryClip(
                        ClipData.newPlainText("Auth Token", token)
                    )
                    Toast.makeText(context, "Token已复制", Toast.LENGTH_SHORT).show()
                    Timber.d("[DeveloperSettings] Auth token copied")
                } else {
                    Toast.makeText(context, "无可用Token", Toast.LENGTH_SHORT).show()
                    Timber.w("[DeveloperSettings] Attempted to copy token but none found")
                }
            }
            else -> {
                // The restart is skipped only when both checks pass. If either one fails, the
                // onboarding flag is cleared and the onboarding screen is opened.
                if (InputMethodUtil.isEnabled() && InputMethodUtil.isSelected()) {
                    Toast.makeText(
                        context,
                        context.getString(R.string.developer_restart_onboarding_toast_ready),
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    preferences.prefs.edit()
                        .putBoolean("onboarding_completed", false)
                        .apply()

                    // The intent sets no FLAG_ACTIVITY_NEW_TASK, so this launch relies on context
                    // being an Activity context.
                    context.startActivity(Intent(context, OnboardingActivity::class.java))
                    Toast.makeText(
                        context,
                        context.getString(R.string.developer_restart_onboarding_toast_triggered),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }
}
