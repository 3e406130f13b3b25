package com.cyderel.youyouai.presentation.auth

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.remember
import com.cyderel.youyouai.ui.compose.theme.AppTheme

class WelcomeActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called before setContent so the content is laid out behind the system bars.
        enableEdgeToEdge()
        setContent {
            AppTheme {
                WelcomeScreen(
                    onBack = remember(this@WelcomeActivity) { { finish() } }
                )
            }
        }
    }
}
