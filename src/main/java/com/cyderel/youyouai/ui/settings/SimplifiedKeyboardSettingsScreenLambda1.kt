/*
 * Lays out the simplified keyboard settings body as one scrolling column of permission and
 * keyboard rows. All switch states and tap handlers come in through the constructor, so a switch
 * only changes when the caller passes a new value in a new instance. Inside the column it keeps
 * only remembered state: the scroll position, two switch wrappers and a preference state. The
 * default-IME switch, default keyboard mode row and fuzzy pinyin row all take imeEnabled as their
 * last argument. A hint appears at the end while any of the three settings is still off.
 */
package com.cyderel.youyouai.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.cyderel.youyouai.R
import com.cyderel.youyouai.data.prefs.AppPrefs

/**
 * Body of the simplified keyboard settings page, shown inside its scaffold: the photo-access
 * switch, the keyboard's enabled and default rows, then layout input methods, default keyboard
 * mode and fuzzy pinyin.
 */
class SimplifiedKeyboardSettingsScreenLambda1(
    val photoAccessEnabled: Boolean,
    val onPhotoAccessChanged: (Boolean) -> Unit,
    val imeEnabled: Boolean,
    val onImeClick: () -> Unit,
    val defaultImeEnabled: Boolean,
    val onDefaultImeClick: () -> Unit,
    val onLayoutInputMethodsClick: () -> Unit,
    val prefs: AppPrefs.Keyboard,
    val onDefaultKeyboardModeClick: () -> Unit,
    val onFuzzyPinyinClick: () -> Unit
) : @Composable (PaddingValues) -> Unit {
    @Composable
    override fun invoke(padding: PaddingValues) {
        // Order matters: fill the size, apply the padding passed in, then scroll. The 16/12
        // padding sits inside the scrolled area, so it scrolls with the rows.
        // Rows are left-aligned with 8 between consecutive children.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            SectionTitle(stringResource(R.string.simplified_keyboard_settings_section_permissions))
            // The photo-access switch is always enabled and passes the new Boolean straight to the
            // caller.
            RowSwitchItem(
                stringResource(R.string.simplified_keyboard_settings_row_photo_access),
                photoAccessEnabled,
                onPhotoAccessChanged,
                true,
            )
            // Computed once per composition and reused by all four dividers: outlineVariant at 30%
            // alpha.
            val dividerColor = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.3f)
            HorizontalDivider(color = dividerColor)
            // The IME callback takes no argument, so the new switch value is dropped. The wrapper
            // is remembered on onImeClick, so it keeps the same instance across recompositions
            // until the callback itself changes.
            val onImeSwitch = remember(onImeClick) { { _: Boolean -> onImeClick() } }
            RowSwitchItem(
                stringResource(R.string.simplified_keyboard_settings_row_ime_enabled),
                imeEnabled,
                onImeSwitch,
                true,
            )
            HorizontalDivider(color = dividerColor)
            // The wrapper captures imeEnabled, so it is part of the key. Without it, a stale
            // captured false would keep ignoring taps after the keyboard is enabled.
            val onDefaultImeSwitch = remember(imeEnabled, onDefaultImeClick) {
                { _: Boolean ->
                    if (imeEnabled) {
                        // Only reached while imeEnabled is true, so taps on this switch do nothing
                        // while the keyboard is off.
                        onDefaultImeClick()
                    }
                }
            }
            // Disabled while the keyboard isn't enabled, matching the guard in its callback.
            RowSwitchItem(
                stringResource(R.string.simplified_keyboard_settings_row_default_ime),
                defaultImeEnabled,
                onDefaultImeSwitch,
                imeEnabled,
            )
            SectionTitle(stringResource(R.string.simplified_keyboard_settings_section_keyboard))
            RowNavigationItem(
                stringResource(R.string.simplified_keyboard_settings_row_layout_input_methods),
                null,
                onLayoutInputMethodsClick,
                true,
            )
            HorizontalDivider(color = dividerColor)
            // The trailing text is the string resource of the stored default-mode value, read
            // through this state on each composition.
            val defaultModeState = rememberPreferenceState(prefs.defaultShowAIPanel)
            RowNavigationItem(
                stringResource(R.string.simplified_keyboard_settings_row_default_keyboard_mode),
                stringResource(defaultModeState.value.stringRes),
                onDefaultKeyboardModeClick,
                imeEnabled,
            )
            HorizontalDivider(color = dividerColor)
            RowNavigationItem(
                stringResource(R.string.simplified_keyboard_settings_row_fuzzy_pinyin),
                null,
                onFuzzyPinyinClick,
                imeEnabled,
            )
            // Show a hint unless every required setting is enabled
            if (!(imeEnabled && defaultImeEnabled && photoAccessEnabled)) {
                // Adds to the column's 8 spacing on each side, so the hint sits 8 + 4 + 8 = 20
                // below the fuzzy pinyin row.
                Spacer(Modifier.height(4.dp))
                DisabledHint()
            }
        }
    }
}
