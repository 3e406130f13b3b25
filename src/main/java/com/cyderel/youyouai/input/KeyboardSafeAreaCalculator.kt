package com.cyderel.youyouai.input

import android.content.Context
import android.graphics.Point
import com.cyderel.youyouai.data.theme.ThemePrefs

/** The space a view along the keyboard's bottom edge keeps free. */
object KeyboardSafeAreaCalculator {

    data class SafeArea(val systemBottomInset: Int, val userBottomPaddingPx: Int)

    /**
     * With a [ThemePrefs.NavbarBackground.Full] background the keyboard reaches under the system
     * navigation bar, so the bar's height is kept free; a floating keyboard (a [location] on screen)
     * also keeps [floatingPaddingPx] between its content and its edge.
     */
    fun compute(
        context: Context,
        location: Point?,
        navbarBackground: ThemePrefs.NavbarBackground,
        floatingPaddingPx: Int
    ): SafeArea {
        val resources = context.resources
        val navbarId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        val inset = if (navbarBackground == ThemePrefs.NavbarBackground.Full && navbarId != 0) {
            resources.getDimensionPixelSize(navbarId)
        } else {
            0
        }
        return SafeArea(inset, if (location != null) floatingPaddingPx else 0)
    }
}
