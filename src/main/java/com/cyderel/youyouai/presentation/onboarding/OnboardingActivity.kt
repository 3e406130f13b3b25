package com.cyderel.youyouai.presentation.onboarding

import android.content.Intent
import android.database.ContentObserver
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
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

    /**
     * The main-looper handler delivers onChange on the main thread, where the state writes belong.
     */
    private val inputMethodObserver = object : ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean) {
            updateImeStates()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        preferences = YouYouPreferences(this)
        updateImeStates()

        setContent {
            AppTheme {
                OnboardingScreen(
                    isImeEnabled = imeEnabled,
                    isDefaultIme = imeSelected,
                    onRefresh = { InputMethodUtil.startSettingsActivity(this) },
                    onEnableKeyboard = { InputMethodUtil.showImePicker(this) },
                    onSwitchKeyboard = {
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

    override fun onResume() {
        super.onResume()
        // Register observer to watch for changes in the default input method
        contentResolver.registerContentObserver(
            Settings.Secure.getUriFor(Settings.Secure.DEFAULT_INPUT_METHOD),
            false,
            inputMethodObserver
        )
        // Refresh here too, because changes made in system settings while paused are not observed.
        updateImeStates()
    }

    override fun onPause() {
        super.onPause()
        // Stop watching the default input method while paused
        contentResolver.unregisterContentObserver(inputMethodObserver)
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
