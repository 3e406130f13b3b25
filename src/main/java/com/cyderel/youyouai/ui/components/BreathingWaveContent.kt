/*
 * Holds the arguments of a BreathingWave call, plus changed flags captured at creation, in a
 * (Composer, Int) function object so the call can be replayed.
 */
package com.cyderel.youyouai.ui.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.graphics.Color

private class BreathingWaveContent(
    private val colors: List<Color>,
    private val amplitude: Float,
    private val frequency: Int,
    private val height: Int,
    private val speed: Float,
    private val phase: Float,
    private val changedFlags: Int,
) : (Composer, Int) -> Unit {
    // Restarts BreathingWave with the captured arguments when its scope recomposes
    override fun invoke(
        composer: Composer,
        changed: Int,
    ) {
        // Sets the lowest bit of the captured flags before updateChangedFlags; the incoming
        // changed value is not used.
        BreathingWave(
            colors,
            amplitude,
            frequency,
            height,
            speed,
            phase,
            composer,
            updateChangedFlags(changedFlags or 1),
        )
    }
}
