package com.cyderel.youyouai.data.theme

/** Theme settings of the keyboard. */
object ThemePrefs {
    /** How the keyboard's background meets the system navigation bar. */
    enum class NavbarBackground {
        /** The navigation bar keeps its own colour. */
        None,

        /** The keyboard's background goes on behind the navigation bar. */
        Full
    }
}
