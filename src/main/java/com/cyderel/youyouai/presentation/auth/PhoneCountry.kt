/*
 * Holds a country's ISO code, dial prefix, display name and optional digit cap.
 */
package com.cyderel.youyouai.presentation.auth

data class PhoneCountry(
    val isoCode: String,
    val dialCode: String,
    val localizedName: String,
    val maxDigits: Int?,
)
