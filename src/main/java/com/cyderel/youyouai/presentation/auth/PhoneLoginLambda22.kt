/*
 * Shared composable lambda for both code buttons: classId 0 draws PrimarySendButton, and any other
 * id draws ResendCodeButton. Both get the same enabled, sending and onClick values.
 */
package com.cyderel.youyouai.presentation.auth

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import coil.ImageLoaders

class PhoneLoginLambda22(
    val enabled: Boolean,
    val sending: Boolean,
    val onClick: () -> Unit,
    val changed: Int,
    val classId: Int
) : (Any?, Any?) -> Unit {

    override fun invoke(composer: Any?, changedArg: Any?) {
        val impl = composer as ComposerImpl
        when (classId) {
            0 -> {
                // The lowest bit is set on the captured changed value before updating, so 0
                // becomes 1 and 6 becomes 7.
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
                ImageLoaders.PrimarySendButton(enabled, sending, onClick, impl, updateChangedFlags)
            }
            else -> {
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
                ImageLoaders.ResendCodeButton(enabled, sending, onClick, impl, updateChangedFlags)
            }
        }
    }
}
