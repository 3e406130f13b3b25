/*
 * Shows the keyboard settings screen in an edge-to-edge Compose activity, passing it the keyboard
 * preferences from the shared AppPrefs instance and a callback that closes the activity.
 */
package com.cyderel.youyouai.ui.settings

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import com.cyderel.youyouai.data.prefs.AppPrefs
import com.cyderel.youyouai.ui.compose.theme.AppTheme

class KeyboardSettingsComposeActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called before setContent so the content draws behind the system bars.
        enableEdgeToEdge()

        val prefs = AppPrefs.instance.keyboard
        setContent {
            AppTheme {
                // The screen ends this activity by invoking the bound finish reference.
                KeyboardSettingsScreen(prefs, ::finish)
            }
        }
    }
}
