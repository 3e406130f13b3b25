package com.cyderel.youyouai.ui.main

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.cyderel.youyouai.R
import com.cyderel.youyouai.ui.compose.theme.AppTheme
import com.cyderel.youyouai.ui.settings.InputMethodSettingsActivity
import com.cyderel.youyouai.ui.settings.KeyboardSettingsComposeActivity
import com.cyderel.youyouai.ui.settings.RowNavigationItem
import com.cyderel.youyouai.ui.settings.SettingsScaffold

/**
 * The keyboard's settings centre (SettingsRoute.Index): lists the routes whose screens the app
 * has, the input methods (SettingsRoute.InputMethodList) and the virtual keyboard
 * (SettingsRoute.VirtualKeyboard), each opening its screen.
 */
class MainActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            AppTheme {
                SettingsScaffold(stringResource(R.string.simplified_keyboard_settings_title), ::finish) { innerPadding ->
                    Column(Modifier.fillMaxSize().padding(innerPadding).padding(horizontal = 16.dp)) {
                        RowNavigationItem(
                            title = stringResource(R.string.settings_input_methods),
                            onClick = { startActivity(Intent(this@MainActivity, InputMethodSettingsActivity::class.java)) },
                        )
                        RowNavigationItem(
                            title = stringResource(R.string.settings_virtual_keyboard),
                            onClick = { startActivity(Intent(this@MainActivity, KeyboardSettingsComposeActivity::class.java)) },
                        )
                    }
                }
            }
        }
    }
}
