/*
 * Searches countries case-insensitively by localized name, dial code or ISO code.
 */
package com.cyderel.youyouai.presentation.auth

import java.util.Locale

/**
 * Filters the countries by the query. Opening the picker is PhoneLoginStepContent's
 * onCountryClick.
 */
internal fun filterCountries(items: List<PhoneCountry>, value: String): List<PhoneCountry> {
    var result: List<PhoneCountry> = items
    // A blank query returns the input list itself, not a copy.
    if (!value.isBlank()) {
        val queryLower = value.trim().lowercase(Locale.getDefault())
        val filtered = ArrayList<PhoneCountry>()
        for (item in items) {
            val country = item
            // Example: query " DE " becomes "de" and matches isoCode "DE"; dial codes are compared
            // without lowercasing.
            if (!country.localizedName.lowercase(Locale.getDefault()).contains(queryLower)
                && !country.dialCode.contains(queryLower)
                && !country.isoCode.lowercase(Locale.getDefault()).contains(queryLower)) {
                continue
            }
            filtered.add(item)
        }
        result = filtered
    }
    return result
}
