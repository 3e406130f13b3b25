/*
 * Hosts the profile screen as a Compose activity. It reads two boolean flags from the launching
 * Intent, wraps the UI in the app theme, and shows a version update prompt alongside
 * ProfileScreen. It passes the flags and one shared preferences object down to that screen and
 * gives it callbacks that close this activity or open keyboard settings.
 */
package com.cyderel.youyouai.presentation.profile

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.lifecycleScope
import com.cyderel.youyouai.data.local.YouYouPreferences
import com.cyderel.youyouai.manager.VersionCheckManager
import com.cyderel.youyouai.ui.components.VersionUpdatePrompt
import com.cyderel.youyouai.ui.compose.theme.AppTheme
import com.cyderel.youyouai.ui.settings.SimplifiedKeyboardSettingsActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ProfileActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val preferences = YouYouPreferences(this)
        // A missing extra reads as false, so a plain launch opens neither dialog. Both flags are
        // read once here and only forwarded to ProfileScreen.
        val shouldShowSubscriptionDialog = intent.getBooleanExtra("show_subscription", false)
        val shouldShowBetaApplication = intent.getBooleanExtra("show_beta_application", false)

        setContent {
            AppTheme {
                AppContent(preferences, shouldShowSubscriptionDialog, shouldShowBetaApplication)
            }
        }

        // 如果需要显示订阅对话框，延迟一下
        if (shouldShowSubscriptionDialog) {
            lifecycleScope.launch {
                delay(500) // 延迟500ms
            }
        }
    }

    @Composable
    private fun AppContent(preferences: YouYouPreferences, shouldShowSubscriptionDialog: Boolean = false, shouldShowBetaApplication: Boolean = false) {
        val context = LocalContext.current
        // remember keeps the same manager reference across recompositions instead of looking it up
        // on every redraw.
        val versionCheckManager = remember { VersionCheckManager.getInstance(context) }

        // 版本更新提示
        VersionUpdatePrompt(versionCheckManager)

        Surface(
            modifier = Modifier.fillMaxSize(),
            color = MaterialTheme.colorScheme.background
        ) {
            // Back and navigate-to-main both just finish(), returning to whatever launched this
            // activity. Settings is started on top, so leaving it lands back here.
            ProfileScreen(
                preferences = preferences,
                onBack = { finish() },
                onOpenSettings = {
                    startActivity(Intent(this, SimplifiedKeyboardSettingsActivity::class.java))
                },
                onNavigateToMainScreen = {
                    finish()
                },
                showSubscriptionDialog = shouldShowSubscriptionDialog,
                showBetaApplicationDialog = shouldShowBetaApplication
            )
        }
    }
}
