/*
 * Hosts a small Compose navigation graph with the string routes "Index" and "VirtualKeyboard". The
 * index lists two rows. The input-methods row starts InputMethodSettingsActivity as a separate
 * activity, and the virtual-keyboard row navigates inside this graph. The VirtualKeyboard route
 * builds its screen from the keyboard preferences held by AppPrefs.instance, wrapping each one in
 * a remembered preference state. Back on that screen pops to the index, and back on the index
 * finishes the activity.
 */
package com.cyderel.youyouai.ui.main

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.cyderel.youyouai.R
import com.cyderel.youyouai.data.prefs.AppPrefs
import com.cyderel.youyouai.ui.compose.theme.AppTheme
import com.cyderel.youyouai.ui.settings.InputMethodSettingsActivity
import com.cyderel.youyouai.ui.settings.KeyboardSettingsContent
import com.cyderel.youyouai.ui.settings.RowNavigationItem
import com.cyderel.youyouai.ui.settings.SettingsScaffold
import com.cyderel.youyouai.ui.settings.rememberPreferenceState

/**
 * The keyboard's settings centre. Its index (SettingsRoute.Index) lists the routes whose screens
 * the app has: the input methods (SettingsRoute.InputMethodList, its own activity, which holds the
 * engine connection) and the virtual keyboard (SettingsRoute.VirtualKeyboard).
 */
class MainActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Edge-to-edge is turned on before the content is set, so pages draw behind the system
        // bars and rely on the scaffold's innerPadding, which the index column applies.
        enableEdgeToEdge()
        setContent {
            AppTheme {
                val navController = rememberNavController()
                // The route strings here must match the ones passed to navigate below exactly;
                // navigating to a route the graph lacks throws an IllegalArgumentException.
                NavHost(navController, startDestination = "Index") {
                    composable("Index") {
                        // Passing finish as the back action means leaving the index closes the
                        // whole activity rather than popping the graph.
                        SettingsScaffold(stringResource(R.string.simplified_keyboard_settings_title), ::finish) { innerPadding ->
                            Column(Modifier.fillMaxSize().padding(innerPadding).padding(horizontal = 16.dp)) {
                                // Inside Column, this is the ColumnScope receiver, so the intent
                                // needs this@MainActivity as its Context.
                                RowNavigationItem(
                                    title = stringResource(R.string.settings_input_methods),
                                    onClick = { startActivity(Intent(this@MainActivity, InputMethodSettingsActivity::class.java)) },
                                )
                                RowNavigationItem(
                                    title = stringResource(R.string.settings_virtual_keyboard),
                                    onClick = { navController.navigate("VirtualKeyboard") },
                                )
                            }
                        }
                    }
                    composable("VirtualKeyboard") {
                        // The keyboard preferences object is read from the AppPrefs singleton each
                        // time this destination composes. Back pops to the index entry.
                        VirtualKeyboardSettings(AppPrefs.instance.keyboard) { navController.popBackStack() }
                    }
                }
            }
        }
    }
}

/** Every keyboard setting, each shown from and written to its preference. */
@Composable
private fun VirtualKeyboardSettings(keyboard: AppPrefs.Keyboard, onBack: () -> Unit) {
    // The arguments are positional, so their order must follow KeyboardSettingsContent's
    // parameters. Two neighbouring preferences of the same type, such as the portrait and
    // landscape variants, would compile in either order and silently swap which row edits which
    // value.
    val content = KeyboardSettingsContent(
        LocalContext.current,
        keyboard,
        rememberPreferenceState(keyboard.defaultShowAIPanel),
        rememberPreferenceState(keyboard.hapticOnKeyPress),
        rememberPreferenceState(keyboard.hapticOnKeyUp),
        rememberPreferenceState(keyboard.hapticOnRepeat),
        rememberPreferenceState(keyboard.buttonPressVibrationMilliseconds),
        rememberPreferenceState(keyboard.buttonLongPressVibrationMilliseconds),
        rememberPreferenceState(keyboard.buttonPressVibrationAmplitude),
        rememberPreferenceState(keyboard.buttonLongPressVibrationAmplitude),
        rememberPreferenceState(keyboard.soundOnKeyPress),
        rememberPreferenceState(keyboard.soundOnKeyPressVolume),
        rememberPreferenceState(keyboard.keyboardHeightPercent),
        rememberPreferenceState(keyboard.keyboardHeightPercentLandscape),
        rememberPreferenceState(keyboard.keyboardSidePadding),
        rememberPreferenceState(keyboard.keyboardSidePaddingLandscape),
        rememberPreferenceState(keyboard.keyboardBottomPadding),
        rememberPreferenceState(keyboard.keyboardBottomPaddingLandscape),
        rememberPreferenceState(keyboard.focusChangeResetKeyboard),
        rememberPreferenceState(keyboard.expandToolbarByDefault),
        rememberPreferenceState(keyboard.inlineSuggestions),
        rememberPreferenceState(keyboard.toolbarNumRowOnPassword),
        rememberPreferenceState(keyboard.popupOnKeyPress),
        rememberPreferenceState(keyboard.keepLettersUppercase),
        rememberPreferenceState(keyboard.showVoiceInputButton),
        rememberPreferenceState(keyboard.expandKeypressArea),
        rememberPreferenceState(keyboard.swipeSymbolDirection),
        rememberPreferenceState(keyboard.longPressDelay),
        rememberPreferenceState(keyboard.spaceKeyLongPressBehavior),
        rememberPreferenceState(keyboard.spaceSwipeMoveCursor),
        rememberPreferenceState(keyboard.showLangSwitchKey),
        rememberPreferenceState(keyboard.langSwitchKeyBehavior),
        rememberPreferenceState(keyboard.horizontalCandidateStyle),
        rememberPreferenceState(keyboard.expandedCandidateStyle),
        rememberPreferenceState(keyboard.expandedCandidateGridSpanCount),
        rememberPreferenceState(keyboard.expandedCandidateGridSpanCountLandscape),
    )
    // The value built above is called with the scaffold's padding, so the settings list sits
    // inside the top bar and the system insets.
    SettingsScaffold(stringResource(R.string.settings_virtual_keyboard), onBack) { content(it) }
}
