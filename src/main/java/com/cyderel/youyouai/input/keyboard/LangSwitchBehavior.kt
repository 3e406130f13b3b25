/*
 * Lists the choices for the language switch key as a managed preference, each entry carrying the
 * string resource that labels it.
 */
package com.cyderel.youyouai.input.keyboard

import com.cyderel.youyouai.R
import com.cyderel.youyouai.data.prefs.ManagedPreferenceEnum

/** What the language switch key does. */
enum class LangSwitchBehavior(private val labelRes: Int) : ManagedPreferenceEnum {
    Enumerate(R.string.space_behavior_enumerate),
    ToggleActivate(R.string.space_behavior_activate),
    NextInputMethodApp(R.string.next_input_method_app);

    override fun getStringRes() = labelRes
}
