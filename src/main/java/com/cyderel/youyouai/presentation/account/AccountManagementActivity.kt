package com.cyderel.youyouai.presentation.account

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.cyderel.youyouai.data.local.YouYouPreferences
import com.cyderel.youyouai.ui.compose.theme.AppTheme
import com.cyderel.youyouai.ui.splash.SplashActivity

class AccountManagementActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // One preferences instance is created per onCreate and shared with the screen.
        val prefs = YouYouPreferences(this)

        setContent {
            AppTheme {
                AccountManagementScreen(
                    preferences = prefs,
                    onBack = { finish() },
                    onLoggedOut = {
                        // Restart from the splash screen and clear back stack
                        val intent = Intent(this, SplashActivity::class.java).apply {
                            // CLEAR_TASK works only together with NEW_TASK. Together they drop
                            // every activity in the task, so Back cannot return to signed-in
                            // screens.
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        }
                        startActivity(intent)
                        finish()
                    }
                )
            }
        }
    }
}
