package com.cyderel.youyouai.core

/** One input method of the engine, as the engine lists it. */
data class InputMethodEntry(
    val uniqueName: String,
    val displayName: String,
    val comment: String,
    val languageCode: String,
)
