/*
 * Replays one IntSliderPreference call during a Compose restart. invoke casts its first argument
 * to ComposerImpl, ignores the second, and passes every stored argument back in the same order.
 */
package com.cyderel.youyouai.ui.settings

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier

/** Restarts [ComposePreferenceUtilsKt.IntSliderPreference] with the captured arguments on recomposition. */
class IntSliderPreferenceRecompose(
    val title: String,
    val value: Int,
    val onValueChange: Function1<Any?, Any?>,
    val range: IntRange,
    val suffix: String,
    val modifier: Modifier,
    val step: Int,
    val zeroIsSystemDefault: Boolean,
    val changed: Int,
    val defaults: Int
) : Function2<Any?, Any?, Any?> {

    override fun invoke(composerArg: Any?, force: Any?): Any? {
        val composer = composerArg as ComposerImpl
        // Only the changed flags get their lowest bit set before updateChangedFlags; the defaults
        // mask is passed through exactly as captured.
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
        ComposePreferenceUtilsKt.IntSliderPreference(
            title, value, onValueChange, range, suffix, modifier, step, zeroIsSystemDefault, composer,
            updateChangedFlags, defaults
        )
        return Unit
    }
}
