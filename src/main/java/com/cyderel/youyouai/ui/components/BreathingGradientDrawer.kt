/*
 * Fills the whole draw area with a diagonal linear gradient, picking a dark or light three-color
 * palette from the isDark flag fixed at construction.
 */
package com.cyderel.youyouai.ui.components

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

private class BreathingGradientDrawer(
    private val isDark: Boolean,
) : (DrawScope) -> Unit {

    override fun invoke(drawScope: DrawScope) {
        val darkGradientColors = listOf(
            Color(0xFF0D1418),
            Color(0xFF141A26),
            Color(0xFF0F1724),
        )
        val lightGradientColors = listOf(
            Color(0xFFF5F6FC),
            Color(0xFFF0F5FC),
            Color(0xFFF5F2FA),
        )

        val gradient = if (isDark) darkGradientColors else lightGradientColors

        // Running from Offset.Zero to the size corner, the gradient spans top-left to bottom-right
        // at whatever size the DrawScope has.
        drawScope.drawRect(
            brush = Brush.linearGradient(
                colors = gradient,
                start = Offset.Zero,
                end = Offset(drawScope.size.width, drawScope.size.height),
            )
        )
    }
}
