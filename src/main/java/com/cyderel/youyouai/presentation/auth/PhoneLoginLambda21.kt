/*
 * Composable content lambda that draws the code verification step by passing the phone, code
 * slots, countdown and focus to VerificationStep.
 */
package com.cyderel.youyouai.presentation.auth

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import coil.ImageLoaders

class PhoneLoginLambda21(
    val phone: String,
    val codeDigits: List<String>,
    val countdown: Int,
    val focusIndex: Int,
    val hasError: Boolean,
    val onDigitChange: (Int, String) -> Unit,
    val onCodeComplete: (String) -> Unit,
    val onResend: () -> Unit,
    changed: Int
) : (Any?, Any?) -> Unit {

    override fun invoke(composer: Any?, changedArg: Any?) {
        val impl = composer as ComposerImpl
        // The flags come from a fixed constant rather than the constructor's changed value. The
        // second invoke argument is ignored.
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(1769473)
        ImageLoaders.VerificationStep(phone, codeDigits, countdown, focusIndex, hasError, onDigitChange, onCodeComplete, onResend, impl, updateChangedFlags)
    }
}
