package com.cyderel.youyouai.core

import android.view.inputmethod.InputMethodSubtype

/**
 * The system's input-method subtypes that stand for the engine's input methods, so that the
 * system's switcher and the engine agree on the active one (API 34+).
 */
object SubtypeManager {
    private var subtypes = emptyMap<String, InputMethodSubtype>()

    /** Makes one subtype for each enabled input method. */
    fun syncWith(enabled: Array<InputMethodEntry>) {
        subtypes = enabled.associate { entry ->
            entry.uniqueName to InputMethodSubtype.InputMethodSubtypeBuilder()
                .setSubtypeId(entry.uniqueName.hashCode())
                .setLanguageTag(entry.languageCode)
                .setSubtypeNameOverride(entry.displayName)
                .setSubtypeMode("keyboard")
                .build()
        }
    }

    fun subtypeOf(uniqueName: String): InputMethodSubtype? = subtypes[uniqueName]

    /** The input method a subtype stands for. */
    fun inputMethodOf(subtype: InputMethodSubtype): String? = subtypes.entries.firstOrNull { it.value == subtype }?.key
}
