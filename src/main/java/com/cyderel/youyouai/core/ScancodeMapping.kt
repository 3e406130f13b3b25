package com.cyderel.youyouai.core

import android.view.KeyEvent

/** Linux evdev scan codes for the Android key codes the keyboard sends back to the editor. */
object ScancodeMapping {
    private val SCANCODES = mapOf(
        KeyEvent.KEYCODE_DEL to 14,
        KeyEvent.KEYCODE_ENTER to 28,
        KeyEvent.KEYCODE_SPACE to 57,
        KeyEvent.KEYCODE_DPAD_UP to 103,
        KeyEvent.KEYCODE_DPAD_LEFT to 105,
        KeyEvent.KEYCODE_DPAD_RIGHT to 106,
        KeyEvent.KEYCODE_DPAD_DOWN to 108,
    )

    /** 0 for a key code without a scan code here. */
    fun keyCodeToScancode(keyCode: Int): Int = SCANCODES[keyCode] ?: 0
}
