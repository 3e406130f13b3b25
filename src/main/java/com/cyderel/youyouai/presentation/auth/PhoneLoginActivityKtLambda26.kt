/*
 * Stores four untyped arguments plus a callback and changed flags, and on invoke casts them to the
 * parameter types of the composable selected by classId before calling it. For 0 the slots are
 * country, phone, dial code and click handler; otherwise list, selection set, padding and photo
 * manager.
 */
package com.cyderel.youyouai.presentation.auth

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl

import coil.ImageLoaders

import com.cyderel.youyouai.input.ai.PhotoManager
import com.cyderel.youyouai.presentation.screenshot.ScreenshotCleanupActivityKt

// Shared by two recomposition callbacks: classId 0 redraws PhoneNumberInput, any other redraws ScreenshotGrid.
class PhoneLoginActivityKtLambda26(
    val first: Any,
    val second: Any,
    val third: Any,
    val fourth: Any,
    val callback: Function1<*, *>,
    val changed: Int,
    val classId: Int
) : Function2<ComposerImpl, Int, Unit> {

    /**
     * changedArg is ignored; the flags are rebuilt from the stored changed value with the lowest
     * bit set.
     */
    override fun invoke(composer: ComposerImpl, changedArg: Int) {
        when (classId) {
            0 -> {
                // The casts run only here, so arguments whose types do not match classId throw
                // ClassCastException at invoke rather than at construction.
                val country = first as PhoneCountry
                val phone = second as String
                val dialCode = third as String
                val onCountryClick = fourth as Function0<*>
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
                ImageLoaders.PhoneNumberInput(country, phone, dialCode, onCountryClick, callback, composer, updateChangedFlags)
            }
            else -> {
                val list = first as List<*>
                val set = second as Set<*>
                val values = third as PaddingValues
                val manager = fourth as PhotoManager
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
                ScreenshotCleanupActivityKt.ScreenshotGrid(list, set, values, manager, callback, composer,
                    updateChangedFlags)
            }
        }
    }
}
