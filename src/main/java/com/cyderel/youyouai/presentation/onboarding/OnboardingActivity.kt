package com.cyderel.youyouai.presentation.onboarding

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.cyderel.youyouai.data.local.YouYouPreferences
import com.cyderel.youyouai.ui.compose.theme.AppTheme
import com.cyderel.youyouai.ui.home.HomeActivity
import com.cyderel.youyouai.utils.InputMethodUtil

class OnboardingActivity : ComponentActivity() {
    private lateinit var preferences: YouYouPreferences
    /**
     * These are Compose state, so writing them recomposes the screen with the new IME status.
     */
    private var imeEnabled by mutableStateOf(false)
    private var imeSelected by mutableStateOf(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        preferences = YouYouPreferences(this)
        updateImeStates()
        // Watches the default input method while resumed, and re-reads both flags on each resume.
        InputMethodUtil.observeDefault(this) { updateImeStates() }

        setContent {
            AppTheme {
                OnboardingScreen(
                    isImeEnabled = imeEnabled,
                    isDefaultIme = imeSelected,
                    onOpenSystemSettings = { InputMethodUtil.startSettingsActivity(this) },
                    onOpenInputMethodPicker = { InputMethodUtil.showImePicker(this) },
                    onFinish = {
                        preferences.prefs.edit().putBoolean("onboarding_completed", true).apply()
                        val intent = Intent(this, HomeActivity::class.java).apply {
                            // Clearing the task means Back from home cannot return to onboarding.
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            putExtra("default_tab", "presets")
                        }
                        startActivity(intent)
                        finish()
                    }
                )
            }
        }
    }

    /**
     * The IME picker dialog may take focus without pausing the activity. The observer only watches
     * the default IME, not the enabled list, so regaining focus is when both flags are re-read.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) updateImeStates()
    }

    fun updateImeStates() {
        imeEnabled = InputMethodUtil.isEnabled()
        imeSelected = InputMethodUtil.isSelected()
    }
}
