/*
 * Pairs an input method entry with whether it is currently selected.
 */
package com.cyderel.youyouai.ui.settings

import com.cyderel.youyouai.core.InputMethodEntry

data class InputMethodUiItem(
    val entry: InputMethodEntry,
    val selected: Boolean,
)
