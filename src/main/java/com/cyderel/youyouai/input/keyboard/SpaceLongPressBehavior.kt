/*
 * Lists the long-press choices for the space key as a managed preference, each entry returning its
 * own label resource, with None as an option of its own.
 */
package com.cyderel.youyouai.input.keyboard

import com.cyderel.youyouai.R
import com.cyderel.youyouai.data.prefs.ManagedPreferenceEnum

/** What a long press on the space key does. */
enum class SpaceLongPressBehavior(private val labelRes: Int) : ManagedPreferenceEnum {
    None(R.string.space_behavior_none),
    Enumerate(R.string.space_behavior_enumerate),
    ToggleActivate(R.string.space_behavior_activate),
    ShowPicker(R.string.space_behavior_picker);

    override fun getStringRes() = labelRes
}
