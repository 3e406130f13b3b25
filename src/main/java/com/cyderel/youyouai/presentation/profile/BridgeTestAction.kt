package com.cyderel.youyouai.presentation.profile

import android.content.Context
import android.widget.Toast
import com.cyderel.youyouai.data.local.YouYouPreferences
import timber.log.Timber

/**
 * The developer card's JS-Bridge test row (classId 1 of ProfileFragmentKtExternalSyntheticLambda22):
 * opens the bridge test page in the activity center.
 */
class BridgeTestAction(
    private val preferences: YouYouPreferences,
    private val context: Context,
) : () -> Unit {

    override fun invoke() {
        // Any exception from building the test URL or starting the activity is caught
        // here. It ends as a toast and a log line, not a crash.
        runCatching {
            val testUrl = buildBridgeTestUrl(preferences)
            val intent = ActivityCenterActivity.createIntent(context, testUrl)
            context.startActivity(intent)
        }.onFailure { throwable ->
            Toast.makeText(context, "无法打开测试页面", Toast.LENGTH_SHORT).show()
            Timber.w(throwable, "[DeveloperSettings] Failed to open bridge test")
        }
    }
}
