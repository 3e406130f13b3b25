/*
 * Handles the send-code action of the phone step. It parses the typed number against the selected
 * country, builds an E.164 string, stores it and the chosen dial code, calls onSendCode, and then
 * moves the screen to code verification. All screen state lives in the MutableState holders passed
 * in, so the caller sees the new step, countdown and blank code slots on its next recomposition. A
 * blank or unparsable number raises the phone error flag and message instead.
 */
package com.cyderel.youyouai.presentation.auth

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil
import io.michaelrocks.libphonenumber.android.Phonenumber

class PhoneLoginLambda11(
    val util: PhoneNumberUtil,
    val onSendCode: (String) -> Unit,
    val phoneInputDelegate: MutableState<String>,
    val countryDelegate: MutableState<PhoneCountry?>,
    val showPhoneErrorDelegate: MutableState<Boolean>,
    val phoneErrorMessageDelegate: MutableState<String?>,
    val normalizedPhoneDelegate: MutableState<String?>,
    val customDialCodeDelegate: State<String>,
    val selectedDialCodeDelegate: MutableState<String?>,
    val sendingDelegate: MutableState<Boolean>,
    val stateStepDelegate: MutableState<PhoneLoginStep>,
    val countdownDelegate: MutableIntState,
    val codeDigitsDelegate: MutableState<List<String>>,
    val focusIndexDelegate: MutableIntState
) : () -> Unit {

    override fun invoke() {
        var value: String? = null
        val dialCode: String?
        val phone = phoneInputDelegate.value
        val country = countryDelegate.value
        if (country == null || phone.isBlank()) {
            value = null
        } else {
            try {
                val parsed: Phonenumber.PhoneNumber = util.parse(phone, country.isoCode)
                val nationalNumber = parsed.nationalNumber
                val rawInput = parsed.rawInput
                // When the number parses to a national number of 0, the value becomes the parsed
                // raw input instead of an E.164 string. This happens if that raw input is
                // non-empty or no country code was set.
                if (nationalNumber == 0L && (rawInput.length > 0 || !parsed.hasCountryCode())) {
                    value = rawInput
                } else {
                    // Both inserts go at index 0, so the code lands first and then '+' goes in
                    // front of it. For example, country code 44 with significant number 7700900123
                    // gives +447700900123.
                    val nationalSignificantNumber = util.getNationalSignificantNumber(parsed)
                    // E.164 form: '+', the country calling code, then the national significant number
                    value = StringBuilder(20).append(nationalSignificantNumber)
                        .insert(0, parsed.countryCode)
                        .insert(0, '+')
                        .toString()
                }
            } catch (e: Exception) {
                // Any parse failure takes the same error path as a missing country or a blank
                // input.
                value = null
            }
        }
        if (value != null) {
            normalizedPhoneDelegate.value = value
            // A non-blank custom dial code wins over the country's own. With neither, the stored
            // dial code is null.
            val customDialCode = customDialCodeDelegate.value.takeUnless { it.isBlank() }
            if (customDialCode == null) {
                val fallbackCountry = countryDelegate.value
                dialCode = fallbackCountry?.dialCode
            } else {
                dialCode = customDialCode
            }
            selectedDialCodeDelegate.value = dialCode
            // The sending flag is true only while onSendCode runs. The step change and resets
            // happen after it returns.
            sendingDelegate.value = true
            onSendCode(value)
            sendingDelegate.value = false
            stateStepDelegate.value = PhoneLoginStep.VERIFICATION
            // The resend action in PhoneLoginLambda14 only fires once this countdown is back at 0.
            // The code is reset to six empty slots with focus on the first.
            countdownDelegate.intValue = 60
            codeDigitsDelegate.value = listOf("", "", "", "", "", "").toMutableList()
            focusIndexDelegate.intValue = 0
            return
        }
        // This is reached only when no normalized number could be built. It shows a fixed error
        // message.
        showPhoneErrorDelegate.value = true
        phoneErrorMessageDelegate.value = "\u8bf7\u8f93\u5165\u6709\u6548\u624b\u673a\u53f7"
    }
}
