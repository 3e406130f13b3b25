/*
 * Hosts the input method settings screen in Compose. It lazily opens a daemon connection under a
 * per-instance name and builds one InputMethodSettingsState from it, the enabled input method
 * order preference and a composition scope. The state loads once, and a preference listener keeps
 * its selection in step until the composition is disposed. onDestroy disconnects only when the
 * connection was actually opened.
 */
package com.cyderel.youyouai.ui.settings

import android.os.Bundle

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope

import com.cyderel.youyouai.daemon.FcitxDaemon
import com.cyderel.youyouai.data.prefs.AppPrefs
import com.cyderel.youyouai.ui.compose.theme.AppTheme

class InputMethodSettingsActivity : ComponentActivity() {
    // Unique per activity instance, so each one holds its own daemon connection
    private val connectionName by lazy { "${javaClass.name}@${hashCode()}" }
    private val connectionDelegate = lazy { FcitxDaemon.connect(connectionName) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            AppTheme {
                // Reading the lazy delegate here is what opens the connection, on first
                // composition.
                val fcitx by connectionDelegate
                val scope = rememberCoroutineScope()
                val enabledOrderPref = remember { AppPrefs.instance.internal.enabledImeOrder }
                // remember keeps one state object across recompositions.
                val state = remember { InputMethodSettingsState(fcitx, enabledOrderPref, scope) }

                // The Unit key runs load once when the content enters composition, not on each
                // recomposition.
                LaunchedEffect(Unit) { state.load() }
                DisposableEffect(enabledOrderPref) {
                    val listener = enabledOrderPref.registerOnChangeListener { state.syncSelectionFromPreference() }
                    onDispose { enabledOrderPref.unregisterOnChangeListener(listener) }
                }

                InputMethodSettingsRoute(
                    state = state,
                    onBack = { finish() },
                )
            }
        }
    }

    override fun onDestroy() {
        // Skips disconnecting when the screen never composed, so no connection is opened only to
        // close it.
        if (connectionDelegate.isInitialized()) {
            FcitxDaemon.disconnect(connectionName)
        }
        super.onDestroy()
    }
}
