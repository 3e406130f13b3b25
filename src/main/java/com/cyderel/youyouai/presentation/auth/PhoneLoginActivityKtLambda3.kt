package com.cyderel.youyouai.presentation.auth

import androidx.compose.runtime.MutableState

import java.util.Locale

// classId 0 filters the countries by the query held in state; any other classId sets state to true when the list is not empty.
class PhoneLoginActivityKtLambda3(
    val items: List<*>,
    val state: MutableState<*>,
    val classId: Int
) : Function0<Any> {

    override fun invoke(): Any {
        when (classId) {
            0 -> {
                val value = state.value as String
                var result: Iterable<*> = items
                // A blank query returns the original list unchanged.
                if (!value.isBlank()) {
                    // The query is trimmed and lowercased with the default locale. For example,
                    // "us" matches isoCode "US". dialCode is compared without lowercasing.
                    val queryLower = value.trim().lowercase(Locale.getDefault())
                    val filtered = ArrayList<Any?>()
                    for (item in items) {
                        val country = item as PhoneCountry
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
            else -> {
                // An empty list leaves state untouched. This branch never sets it to false.
                if (!items.isEmpty()) {
                    @Suppress("UNCHECKED_CAST")
                    (state as MutableState<Any?>).value = true
                }
                return Unit
            }
        }
    }
}
