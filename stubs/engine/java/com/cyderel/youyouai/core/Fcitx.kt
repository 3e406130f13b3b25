// Stand-in for the native input engine (fcitx5 with its input-method addons, loaded through JNI
// in the real app), which can't be had here. It takes the keys the keyboard and the service send
// and answers with the events the service handles: a typed character is committed; backspace,
// return and the arrows come back as virtual key events; a key from a hardware keyboard comes
// back as a real key event with its timestamp, so that the service replays it. No pinyin or
// other conversion, no preedit; its one input method is the plain keyboard.
package com.cyderel.youyouai.core

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

class Fcitx : FcitxAPI {
    // A client that stops collecting (a service that is gone) loses events instead of holding up the engine.
    private val events = MutableSharedFlow<FcitxEvent<*>>(extraBufferCapacity = 64, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    override val eventFlow: SharedFlow<FcitxEvent<*>> = events

    private val keyboard = InputMethodEntry("keyboard-us", "English", "Keyboard", "en")
    private var enabled = listOf(keyboard.uniqueName)

    override suspend fun sendKey(c: Char) {
        events.emit(FcitxEvent.CommitStringEvent(FcitxEvent.CommitStringEvent.Data(c.toString(), -1)))
    }

    override suspend fun sendKey(sym: KeySym, states: KeyStates, up: Boolean, timestamp: Int) {
        val printable = sym.sym in 0x20..0x7e
        if (states.virtual && printable) {
            if (!up) sendKey(sym.sym.toChar())
            return
        }
        val unicode = if (printable) sym.sym else 0
        events.emit(FcitxEvent.KeyEvent(FcitxEvent.KeyEvent.Data(sym, states, unicode, up, timestamp)))
    }

    override fun availableIme(): Array<InputMethodEntry> = arrayOf(keyboard)

    override fun enabledIme(): Array<InputMethodEntry> =
        availableIme().filter { it.uniqueName in enabled }.toTypedArray()

    override fun setEnabledIme(array: Array<String>) {
        enabled = array.toList()
    }

    override suspend fun activateIme(uniqueName: String) {
        val entry = availableIme().firstOrNull { it.uniqueName == uniqueName } ?: return
        events.emit(FcitxEvent.IMChangeEvent(entry))
    }
}
