package com.cyderel.youyouai.core

import android.view.KeyEvent

/** An X11 key symbol, the engine's name for a key. */
@JvmInline
value class KeySym(val sym: Int) {

    /** The Android key code for this symbol, [KeyEvent.KEYCODE_UNKNOWN] when there is none. */
    val keyCode: Int
        get() = when (sym) {
            in 'a'.code..'z'.code -> KeyEvent.KEYCODE_A + (sym - 'a'.code)
            in '0'.code..'9'.code -> KeyEvent.KEYCODE_0 + (sym - '0'.code)
            else -> KEY_CODES.entries.firstOrNull { it.value == sym }?.key ?: KeyEvent.KEYCODE_UNKNOWN
        }

    companion object {
        val FcitxKey_BackSpace = KeySym(0xff08)
        val FcitxKey_Return = KeySym(0xff0d)
        val FcitxKey_Left = KeySym(0xff51)
        val FcitxKey_Right = KeySym(0xff53)

        /** Android key codes that have a symbol of their own, beside letters and digits. */
        private val KEY_CODES = mapOf(
            KeyEvent.KEYCODE_DEL to FcitxKey_BackSpace.sym,
            KeyEvent.KEYCODE_ENTER to FcitxKey_Return.sym,
            KeyEvent.KEYCODE_DPAD_LEFT to FcitxKey_Left.sym,
            KeyEvent.KEYCODE_DPAD_RIGHT to FcitxKey_Right.sym,
            KeyEvent.KEYCODE_SPACE to ' '.code,
        )

        /** The symbol of an Android key code; 0 (no symbol) for keys the engine doesn't know. */
        fun fromKeyCode(keyCode: Int): KeySym = KeySym(
            when (keyCode) {
                in KeyEvent.KEYCODE_A..KeyEvent.KEYCODE_Z -> 'a'.code + (keyCode - KeyEvent.KEYCODE_A)
                in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9 -> '0'.code + (keyCode - KeyEvent.KEYCODE_0)
                else -> KEY_CODES[keyCode] ?: 0
            }
        )
    }
}
