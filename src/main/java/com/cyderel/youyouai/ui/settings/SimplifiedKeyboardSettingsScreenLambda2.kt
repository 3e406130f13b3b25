/*
 * Re-runs SimplifiedKeyboardSettingsScreen with the twelve values and callbacks captured at
 * construction, as a function of a composer and an Int. Its own Int argument is not forwarded; the
 * call always receives updateChangedFlags(1).
 */
package com.cyderel.youyouai.ui.settings

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import com.cyderel.youyouai.data.prefs.AppPrefs

/**
 * Fields are listed in the same order as the call's arguments, which is the order invoke passes
 * them.
 */
class SimplifiedKeyboardSettingsScreenLambda2(
    val photoAccessEnabled: Boolean,
    val imeEnabled: Boolean,
    val defaultImeEnabled: Boolean,
    val prefs: AppPrefs.Keyboard,
    val onImeClick: () -> Unit,
    val onDefaultImeClick: () -> Unit,
    val onLayoutInputMethodsClick: () -> Unit,
    val onPhotoAccessChanged: (Boolean) -> Unit,
    val onDefaultKeyboardModeClick: () -> Unit,
    val onFuzzyPinyinClick: () -> Unit,
    val onSettingClick: () -> Unit,
    val onMoreClick: () -> Unit,
    changed: Int
) : Function2<ComposerImpl, Int, Unit> {
    /**
     * The changed argument here is unused; each run rebuilds the flags from 1.
     */
    override fun invoke(composer: ComposerImpl, changed: Int) {
        SimplifiedKeyboardSettingsScreen(
            photoAccessEnabled,
            imeEnabled,
            defaultImeEnabled,
            prefs,
            onImeClick,
            onDefaultImeClick,
            onLayoutInputMethodsClick,
            onPhotoAccessChanged,
            onDefaultKeyboardModeClick,
            onFuzzyPinyinClick,
            onSettingClick,
            onMoreClick,
            composer,
            AnchoredGroupPath.updateChangedFlags(1)
        )
    }
}
