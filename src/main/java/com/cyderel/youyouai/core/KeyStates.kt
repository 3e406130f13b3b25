package com.cyderel.youyouai.core

/**
 * Modifier states of a key. [virtual] marks a key from the on-screen keyboard; [metaState] is the
 * Android meta state sent back with a key event.
 */
data class KeyStates(val virtual: Boolean, val metaState: Int = 0) {
    companion object {
        val Virtual = KeyStates(virtual = true)
    }
}
