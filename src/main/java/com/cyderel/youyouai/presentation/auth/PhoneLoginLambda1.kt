package com.cyderel.youyouai.presentation.auth

import androidx.compose.runtime.MutableState
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil
import io.michaelrocks.libphonenumber.android.Phonenumber

class PhoneLoginLambda1(
    val phoneNumberUtil: PhoneNumberUtil,
    val phoneState: MutableState<Any?>,
    val countryDelegate: MutableState<Any?>,
    val classId: Int
) : () -> Any {

    override fun invoke(): Any {
        when (classId) {
            0 -> {
                // The formatted text is built only when a country is selected; with no country the
                // result is empty.
                val phone = phoneState.value as String
                val country = countryDelegate.value as PhoneCountry?
                var dialCodeText = ""
                if (country != null) {
                    dialCodeText = country.dialCode
                    if (phone.length != 0) {
                        val countryIso = country.isoCode
                        // A fresh formatter on each call, because AsYouTypeFormatter keeps state
                        // between inputDigit calls and would otherwise carry over earlier input.
                        val formatter = phoneNumberUtil.getAsYouTypeFormatter(countryIso)
                        var phoneNumber = ""
                        // Feed the characters one by one; the last result is the formatted number
                        for (ch in phone) {
                            phoneNumber = formatter.inputDigit(ch)
                        }
                        // With dial code "+1" and an empty formatter result, trim drops the
                        // trailing space, giving "+1".
                        dialCodeText = (dialCodeText + " " + phoneNumber).trim()
                    }
                }
                return dialCodeText
            }
            else -> {
                val phone2 = phoneState.value as String
                val country2 = countryDelegate.value as PhoneCountry?
                if (country2 != null && !phone2.isBlank()) {
                    try {
                        val phoneNumberUtil2 = phoneNumberUtil
                        val parsed: Phonenumber.PhoneNumber = phoneNumberUtil2.parse(phone2, country2.isoCode)
                        return phoneNumberUtil2.isValidNumber(parsed)
                    } catch (e: Exception) {
                        // an unparsable number counts as invalid
                    }
                }
                return false
            }
        }
    }
}
