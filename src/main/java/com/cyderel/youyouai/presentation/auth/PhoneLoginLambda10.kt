package com.cyderel.youyouai.presentation.auth

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

class PhoneLoginLambda10(
    val countryDelegate: MutableState<Any?>,
    val showCountrySheetDelegate: MutableState<Any?>,
    val classId: Int
) : (Any?) -> Unit {

    override fun invoke(obj: Any?) {
        when (classId) {
            0 -> {
                val it = obj as String
                val phoneCountry = countryDelegate.value as PhoneCountry?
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
                showCountrySheetDelegate.value = string
            }
            1 -> {
                val phoneCountry2 = obj as PhoneCountry?
                countryDelegate.value = phoneCountry2
                // Choosing a country also closes the sheet.
                showCountrySheetDelegate.value = false
            }
            else -> {
                val it2 = obj as TextFieldValue?
                countryDelegate.value = it2
                showCountrySheetDelegate.value = null
            }
        }
    }
}
