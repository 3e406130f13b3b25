// Stands for the API of the native input engine (fcitx5, reached through JNI in the real app),
// with only the members this app calls. Fcitx.kt is the stand-in behind it.
package com.cyderel.youyouai.core

import kotlinx.coroutines.flow.SharedFlow

/** What a client of the input engine can ask of it. */
interface FcitxAPI {
    /** The events the engine sends to its clients. */
    val eventFlow: SharedFlow<FcitxEvent<*>>

    /** A key of the on-screen keyboard that stands for [c]. */
    suspend fun sendKey(c: Char)

    /** A key by its symbol; [timestamp] names the Android key event it came from, if any. */
    suspend fun sendKey(sym: KeySym, states: KeyStates, up: Boolean = false, timestamp: Int = -1)

    /** Drops what the engine is composing, without committing it. */
    suspend fun reset()

    /** The configuration of the input method [uniqueName] (an empty one if it has none). */
    fun getImConfig(uniqueName: String): RawConfig

    /** Replaces the configuration of the input method [uniqueName] with [config]. */
    fun setImConfig(uniqueName: String, config: RawConfig)

    fun availableIme(): Array<InputMethodEntry>

    fun enabledIme(): Array<InputMethodEntry>

    fun setEnabledIme(array: Array<String>)

    /** Makes [uniqueName] the active input method; the engine answers with an IMChangeEvent. */
    suspend fun activateIme(uniqueName: String)
}
