/*
 * Draws one soft radial-gradient circle centered at fractions of the screen size and scaled about
 * that center by an animated scale state. Placement comes from the device configuration and
 * density, not the DrawScope size, so the circle is positioned relative to the screen. Its opacity
 * is an animated alpha state multiplied by a separate fade alpha state.
 */
package com.cyderel.youyouai.ui.components

import android.content.res.Configuration
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp

private class RadialCircleDrawer(
    private val configuration: Configuration,
    private val density: Density,
    private val xFraction: Float,
    private val yFraction: Float,
    private val radiusDp: Float,
    private val scale: State<Float>,
    private val colors: List<Color>,
    private val alpha: State<Float>,
    private val fadeAlpha: MutableState<Float>,
) : (DrawScope) -> Unit {
    override fun invoke(drawScope: DrawScope) {
        // Dp times density gives pixels; e.g. 400 dp wide at density 2.5 is 1000 px, so xFraction
        // 0.3 puts the center at x = 300 px.
        val screenWidthPx = configuration.screenWidthDp * density.density
        val screenHeightPx = configuration.screenHeightDp * density.density
        val radiusPx = with(density) { radiusDp.dp.toPx() }
        val baseCenterX = xFraction * screenWidthPx
        val baseCenterY = yFraction * screenHeightPx
        val currentScale = scale.value

        drawScope.withTransform({
            scale(currentScale, currentScale, pivot = Offset(baseCenterX, baseCenterY))
        }) {
            // Every stop gets alpha 0.4, replacing whatever alpha the given colors carried.
            val fadeColors = colors.map { it.copy(alpha = 0.4f) }
            val circleAlpha = alpha.value * fadeAlpha.value

            // radiusDp acts as a diameter: both the gradient and the circle use half of radiusPx.
            drawCircle(
                brush =
                    Brush.radialGradient(
                        colors = fadeColors,
                        center = Offset(baseCenterX, baseCenterY),
                        radius = radiusPx / 2,
                    ),
                center = Offset(baseCenterX, baseCenterY),
                radius = radiusPx / 2,
                alpha = circleAlpha,
                style = Fill,
            )
        }
    }
}
