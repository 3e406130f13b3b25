/*
 * Shows a Compose screen that edits the keyboard preference defaultShowAIPanel. The back callback
 * finishes the activity.
 */
package com.cyderel.youyouai.ui.settings

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import com.cyderel.youyouai.data.prefs.AppPrefs
import com.cyderel.youyouai.ui.compose.theme.AppTheme

class DefaultAIPanelSettingsActivity : ComponentActivity() {
  private val keyboardPrefs = AppPrefs.getInstance().keyboard
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    enableEdgeToEdge()
    setContent { AppTheme { DefaultAIPanelSettingsScreen(keyboardPrefs.defaultShowAIPanel) { finish() } } }
  }
}
