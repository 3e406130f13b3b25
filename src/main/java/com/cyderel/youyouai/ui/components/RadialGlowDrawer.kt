/*
 * Draws a soft elliptical glow centered on the screen midpoint, shifted by fractions of the screen
 * size and by animated dp offsets, then scaled about that center by an animated scale state. Like
 * the circle drawer, it sizes from configuration and density rather than the DrawScope. Opacity is
 * an animated alpha state times a fade alpha state.
 */
package com.cyderel.youyouai.ui.components

import android.content.res.Configuration
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp

private class RadialGlowDrawer(
    private val configuration: Configuration,
    private val density: Density,
    private val xFraction: Float,
    private val yFraction: Float,
    private val radiusDp: Float,
    private val offsetX: State<Float>,
    private val offsetY: State<Float>,
    private val scale: State<Float>,
    private val colors: List<Color>,
    private val alpha: State<Float>,
    private val fadeAlpha: MutableState<Float>,
) : (DrawScope) -> Unit {

    override fun invoke(drawScope: DrawScope) {
        val screenWidthPx = configuration.screenWidthDp * density.density
        val screenHeightPx = configuration.screenHeightDp * density.density
        val radiusPx = with(density) { radiusDp.dp.toPx() }

        // Base position from screen fractions, plus animated offset (also in dp -> px)
        val baseCenterX = (xFraction * screenWidthPx) + (screenWidthPx / 2) +
            (offsetX.value * density.density)
        // E.g. 400x800 dp at density 2 is 800x1600 px; yFraction -0.1 with offsetY 20 dp gives y =
        // 800 - 160 + 40 = 680 px, and x follows the same pattern.
        val baseCenterY = (screenHeightPx / 2) + (yFraction * screenHeightPx) +
            (offsetY.value * density.density)
        val currentScale = scale.value

        drawScope.withTransform({
            scale(currentScale, currentScale, pivot = Offset(baseCenterX, baseCenterY))
        }) {
            // Transparent stop for a smooth fade to nothing
            val fadeColors = colors.map { it.copy(alpha = 0.25f) } + Color.Transparent

            // The oval is radiusPx wide and 0.8 radiusPx tall, but the gradient is a circle of
            // radius radiusPx/2, so the sides reach the transparent stop while the top and bottom
            // are clipped at 0.8 of the gradient radius.
            drawOval(
                brush = Brush.radialGradient(
                    colors = fadeColors,
                    center = Offset(baseCenterX, baseCenterY),
                    radius = radiusPx / 2,
                ),
                topLeft = Offset(baseCenterX - radiusPx / 2, baseCenterY - radiusPx * 0.4f),
                size = Size(radiusPx, radiusPx * 0.8f),
                alpha = alpha.value * fadeAlpha.value,
                style = Fill,
            )
        }
    }
}
