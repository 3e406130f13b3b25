/*
 * Defines the app's built-in colour sets as Theme.Builtin values.
 */
package com.cyderel.youyouai.data.theme

/** The themes that come with the app. */
object ThemePreset {
    /**
     * Hex literals above Int.MAX_VALUE are typed Long, so toInt() keeps their 32 bits. The
     * highlight literal already fits in an Int.
     */
    val MaterialLight = Theme.Builtin(
        isDark = false,
        backgroundColor = 0xFFECEFF1.toInt(),
        barColor = 0xFFE4E7E9.toInt(),
        keyBackgroundColor = 0xFFFFFFFF.toInt(),
        keyTextColor = 0xFF212121.toInt(),
        altKeyBackgroundColor = 0xFFCFD8DC.toInt(),
        altKeyTextColor = 0xFF6E6E6E.toInt(),
        accentKeyBackgroundColor = 0xFF4D8BFF.toInt(),
        accentKeyTextColor = 0xFFFFFFFF.toInt(),
        keyPressHighlightColor = 0x1F000000,
    )
}
