/*
 * Composable content lambda that draws the phone-number step by passing its captured values to
 * PhoneNumberStep with the given composer.
 */
package com.cyderel.youyouai.presentation.auth

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import coil.ImageLoaders

class PhoneLoginLambda20(
    val country: PhoneCountry?,
    val phone: String,
    val customDialCode: String,
    val hasError: Boolean,
    val sending: Boolean,
    val onBack: () -> Unit,
    val onPhoneChange: (String) -> Unit,
    val onSubmit: () -> Unit,
    changed: Int
) : (Any?, Any?) -> Unit {

    override fun invoke(composer: Any?, changedArg: Any?) {
        val impl = composer as ComposerImpl
        // The changed flags come from a fixed constant. The constructor's changed value and the
        // second argument are not used.
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(1572865)
        ImageLoaders.PhoneNumberStep(country, phone, customDialCode, hasError, sending, onBack, onPhoneChange, onSubmit, impl, updateChangedFlags)
    }
}
