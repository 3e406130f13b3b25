/*
 * Captures the value, selection state, focus and move callbacks and modifier of one CodeDigitField
 * call, so that invoking it with a composer draws that same field again. The constructor's changed
 * parameter is accepted but not stored.
 */
package com.cyderel.youyouai.presentation.auth

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier

import coil.ImageLoaders

class PhoneLoginActivityKtLambda33(
    val value: String,
    val selected: Boolean,
    val onFocusChanged: Function1<*, *>,
    val onMoveLeft: Function0<*>,
    val onMoveRight: Function0<*>,
    val modifier: Modifier,
    changed: Int
) : Function2<ComposerImpl, Int, Unit> {

    // The changed flags passed in are not kept; recomposition always starts from 1.
    override fun invoke(composer: ComposerImpl, changedArg: Int) {
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(1)
        ImageLoaders.CodeDigitField(value, selected, onFocusChanged, onMoveLeft, onMoveRight, modifier, composer, updateChangedFlags)
    }
}
