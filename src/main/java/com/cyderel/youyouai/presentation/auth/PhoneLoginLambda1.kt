package com.cyderel.youyouai.presentation.auth

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil
import io.michaelrocks.libphonenumber.android.Phonenumber

/**
 * The number as shown to the user: the country's dial code, then the digits formatted as typed.
 */
internal fun formatPhoneNumber(phoneNumberUtil: PhoneNumberUtil, phone: String, country: PhoneCountry?): String {
    // The formatted text is built only when a country is selected; with no country the
    // result is empty.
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

/**
 * Whether libphonenumber takes the number as a valid number of the country.
 */
internal fun isPhoneNumberValid(phoneNumberUtil: PhoneNumberUtil, phone2: String, country2: PhoneCountry?): Boolean {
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
