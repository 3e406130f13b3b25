/*
 * Holds the arguments of one EnumListPreference call so that a Compose restart can replay it.
 * invoke casts its first argument to ComposerImpl, ignores the second, and calls
 * EnumListPreference again with the stored values and the adjusted changed flags.
 */
package com.cyderel.youyouai.ui.settings

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import kotlin.enums.EnumEntriesList

/** Restarts [ComposePreferenceUtilsKt.EnumListPreference] with the captured arguments on recomposition. */
class EnumListPreferenceRecompose(
    val title: String,
    val value: Enum<*>,
    val entries: EnumEntriesList<*>,
    val valueLabel: Function1<Any?, Any?>,
    val onValueChange: Function1<Any?, Any?>,
    val modifier: Modifier,
    val changed: Int
) : Function2<Any?, Any?, Any?> {

    override fun invoke(composerArg: Any?, force: Any?): Any? {
        val composer = composerArg as ComposerImpl
        // The lowest bit is set on the captured flags before updateChangedFlags adjusts them.
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
        ComposePreferenceUtilsKt.EnumListPreference(
            title, value, entries, valueLabel, onValueChange, modifier, composer, updateChangedFlags
        )
        return Unit
    }
}
