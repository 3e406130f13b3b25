package com.cyderel.youyouai.ui.settings

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.cyderel.youyouai.R
import com.cyderel.youyouai.data.prefs.AppPrefs
import com.cyderel.youyouai.ui.compose.theme.AppTheme
import com.cyderel.youyouai.utils.InputMethodUtil

/**
 * The keyboard's simplified settings page (home, profile settings and the deep link
 * `youyouai://guide/keyboard` open it): photo access, whether the keyboard is enabled and the
 * default, and the rows that open the layout input methods, default keyboard mode and fuzzy
 * pinyin screens.
 */
class SimplifiedKeyboardSettingsActivity : ComponentActivity() {

    private var imeEnabled by mutableStateOf(false)
    private var imeSelected by mutableStateOf(false)
    private var photoAccess by mutableStateOf(false)

    private val photoPermission =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES
        else Manifest.permission.READ_EXTERNAL_STORAGE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        updateImeState()
        // Refreshes the rows when the system's default keyboard changes and on each return.
        InputMethodUtil.observeDefault(this) { updateImeState() }
        val prefs = AppPrefs.getInstance().keyboard
        setContent {
            AppTheme {
                SettingsScaffold(stringResource(R.string.simplified_keyboard_settings_title), ::finish) { padding ->
                    SimplifiedKeyboardSettingsScreenLambda1(
                        photoAccessEnabled = photoAccess,
                        onPhotoAccessChanged = ::onPhotoAccessChanged,
                        imeEnabled = imeEnabled,
                        onImeClick = { InputMethodUtil.startSettingsActivity(this) },
                        defaultImeEnabled = imeSelected,
                        onDefaultImeClick = { InputMethodUtil.showImePicker(this) },
                        onLayoutInputMethodsClick = { open(InputMethodSettingsActivity::class.java) },
                        prefs = prefs,
                        onDefaultKeyboardModeClick = { open(DefaultAIPanelSettingsActivity::class.java) },
                        onFuzzyPinyinClick = { open(FuzzyPinyinSettingsActivity::class.java) },
                    ).invoke(padding)
                }
            }
        }
    }

    /** The IME picker takes focus without pausing the activity; its choice shows on return. */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) updateImeState()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        updateImeState()
    }

    fun updateImeState() {
        imeEnabled = InputMethodUtil.isEnabled()
        imeSelected = InputMethodUtil.isSelected()
        photoAccess = ContextCompat.checkSelfPermission(this, photoPermission) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Turning photo access on asks for the permission; a permission can't be taken back in the
     * app, so turning it off opens the app's page in system settings.
     */
    private fun onPhotoAccessChanged(enabled: Boolean) {
        if (enabled) {
            ActivityCompat.requestPermissions(this, arrayOf(photoPermission), PHOTO_PERMISSION_REQUEST)
        } else {
            startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null)))
        }
    }

    private fun open(activity: Class<*>) {
        startActivity(Intent(this, activity))
    }

    private companion object {
        const val PHOTO_PERMISSION_REQUEST = 1002
    }
}
