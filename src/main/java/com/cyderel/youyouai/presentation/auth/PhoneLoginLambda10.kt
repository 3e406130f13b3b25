package com.cyderel.youyouai.presentation.auth

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

/**
 * Phone field input: keeps the digits only, capped at the country's maxDigits, and passes them on.
 */
internal class PhoneDigitsChange(
    private val phoneCountry: PhoneCountry?,
    private val onPhoneChange: (String) -> Unit,
) : (String) -> Unit {
    override fun invoke(it: String) {
        val sb = StringBuilder()
        // Non-digit characters are dropped, so "138-0013" becomes "1380013" before the
        // length cap.
        for (i in 0 until it.length) {
            val ch = it[i]
            if (Character.isDigit(ch)) {
                sb.append(ch)
            }
        }
        var string = sb.toString()
        val maxDigits = phoneCountry?.maxDigits
        if (maxDigits != null) {
            // take() leaves shorter strings unchanged; with no country, no cap applies.
            string = string.take(maxDigits)
        }
        onPhoneChange(string)
    }
}

/**
 * Country picker selection.
 */
internal class CountryPicked(
    private val countryDelegate: MutableState<PhoneCountry?>,
    private val showCountrySheetDelegate: MutableState<Boolean>,
) : (PhoneCountry?) -> Unit {
    override fun invoke(phoneCountry2: PhoneCountry?) {
        countryDelegate.value = phoneCountry2
        // Choosing a country also closes the sheet.
        showCountrySheetDelegate.value = false
    }
}

/**
 * Custom API URL field: stores the edited text and clears the error.
 */
class ApiUrlInputChange(
    private val input: MutableState<TextFieldValue>,
    private val error: MutableState<String?>,
) : (TextFieldValue) -> Unit {
    override fun invoke(it2: TextFieldValue) {
        input.value = it2
        error.value = null
    }
}
