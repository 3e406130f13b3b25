// Stand-in for the native input engine (fcitx5 with its input-method addons, loaded through JNI
// in the real app), which can't be had here. It takes the keys the keyboard and the service send
// and answers with the events the service handles: a typed character is committed; backspace,
// return and the arrows come back as virtual key events; a key from a hardware keyboard comes
// back as a real key event with its timestamp, so that the service replays it. No pinyin or
// other conversion, no preedit; typing goes through the plain keyboard. It also lists the pinyin
// and shuangpin input methods and keeps the configuration and the enabled list it is given, as the
// settings screens set them (the pinyin config's "Fuzzy" options, shuangpin's profile).
package com.cyderel.youyouai.core

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/** The pinyin fuzzy options the stand-in's pinyin config offers: name and label. */
private val FUZZY_OPTIONS = listOf(
    "Z_ZH" to "z ↔ zh", "C_CH" to "c ↔ ch", "S_SH" to "s ↔ sh", "L_N" to "l ↔ n", "F_H" to "f ↔ h",
    "AN_ANG" to "an ↔ ang", "EN_ENG" to "en ↔ eng", "IN_ING" to "in ↔ ing",
)

class Fcitx : FcitxAPI {
    // A client that stops collecting (a service that is gone) loses events instead of holding up the engine.
    private val events = MutableSharedFlow<FcitxEvent<*>>(extraBufferCapacity = 64, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    override val eventFlow: SharedFlow<FcitxEvent<*>> = events

    private val keyboard = InputMethodEntry("keyboard-us", "English", "Keyboard", "en")
    private var enabled = listOf(keyboard.uniqueName)
    private val pinyin = InputMethodEntry("pinyin", "拼音", "拼音", "zh_CN")
    private val shuangpin = InputMethodEntry("shuangpin", "双拼", "双拼", "zh_CN")
    private val imConfigs = hashMapOf(
        "pinyin" to RawConfig("", "", subItems = arrayOf(RawConfig("cfg", "", subItems = arrayOf(
            RawConfig("Fuzzy", "", "模糊音", FUZZY_OPTIONS.map { (name, label) -> RawConfig(name, "False", label) }.toTypedArray()),
        )))),
        "shuangpin" to RawConfig("", "", subItems = arrayOf(RawConfig("cfg", "", subItems = arrayOf(
            RawConfig("ShuangpinProfile", "Ziranma", "双拼方案"),
        )))),
    )

    // Each side gets its own copy, as the real engine's configs cross a process boundary.
    override fun getImConfig(uniqueName: String): RawConfig = (imConfigs[uniqueName] ?: RawConfig("", "")).copy()

    override fun setImConfig(uniqueName: String, config: RawConfig) {
        imConfigs[uniqueName] = config.copy()
    }

    private fun RawConfig.copy(): RawConfig = RawConfig(name, value, comment, subItems?.map { it.copy() }?.toTypedArray())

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

    // This engine composes nothing, so there is nothing to drop.
    override suspend fun reset() {}

    override fun availableIme(): Array<InputMethodEntry> = arrayOf(pinyin, shuangpin, keyboard)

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
