/*
 * Holds the keyboard's colour set as a sealed class, so a when over Theme covers Builtin without
 * an else branch. Each colour is a packed ARGB Int, the form Android colour APIs take.
 */
package com.cyderel.youyouai.data.theme

/** Colours of the keyboard. */
sealed class Theme {
    /**
     * Being a data class, two Builtin themes with the same ten values compare equal.
     */
    abstract val isDark: Boolean
    abstract val backgroundColor: Int
    abstract val barColor: Int
    abstract val keyBackgroundColor: Int
    abstract val keyTextColor: Int
    abstract val altKeyBackgroundColor: Int
    abstract val altKeyTextColor: Int
    abstract val accentKeyBackgroundColor: Int
    abstract val accentKeyTextColor: Int
    abstract val keyPressHighlightColor: Int

    /** A theme that comes with the app. */
    data class Builtin(
        override val isDark: Boolean,
        override val backgroundColor: Int,
        override val barColor: Int,
        override val keyBackgroundColor: Int,
        override val keyTextColor: Int,
        override val altKeyBackgroundColor: Int,
        override val altKeyTextColor: Int,
        override val accentKeyBackgroundColor: Int,
        override val accentKeyTextColor: Int,
        override val keyPressHighlightColor: Int,
    ) : Theme()
}
