package com.cyderel.youyouai.input.keyboard

import com.cyderel.youyouai.R
import com.cyderel.youyouai.data.prefs.ManagedPreferenceEnum

/** Which swipe on a letter key types its symbol or digit. */
enum class SwipeSymbolDirection(private val labelRes: Int) : ManagedPreferenceEnum {
    Up(R.string.swipe_up),
    Down(R.string.swipe_down),
    Disabled(R.string.disabled);

    override fun getStringRes() = labelRes
}
