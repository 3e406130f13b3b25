package com.cyderel.youyouai.data.prefs

import com.cyderel.youyouai.R

/** What the keyboard shows when input starts: its AI panel or the keys. */
enum class DefaultAIPanelMode(private val labelRes: Int) : ManagedPreferenceEnum {
    Keyboard(R.string.default_ai_panel_mode_keyboard),
    AIPanel(R.string.default_ai_panel_mode_ai_panel);

    override fun getStringRes() = labelRes
}
