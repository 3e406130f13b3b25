package com.cyderel.youyouai.input.wm

/** A window the window manager keeps for the whole life of the input view, found by its [key]. */
interface EssentialWindow {
    /** Names an essential window; by convention the window class's companion object. */
    interface Key

    val key: Key
}
