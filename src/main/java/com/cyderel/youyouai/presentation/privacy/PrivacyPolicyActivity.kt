package com.cyderel.youyouai.presentation.privacy

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.cyderel.youyouai.ui.compose.theme.AppTheme

/**
 * 隐私政策 / 平台条款与许可页面
 */
class PrivacyPolicyActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing extras fall back to the default privacy URL and title, so the page always has
        // something to load.
        val url = intent.getStringExtra("extra_url")
            ?: "https://app.example/privacy"
        val title = intent.getStringExtra("extra_title")
            ?: "平台条款与许可"
        setContent {
            AppTheme {
                PrivacyPolicyScreen(
                    url,
                    title,
                    { finish() },
                )
            }
        }
    }
}
