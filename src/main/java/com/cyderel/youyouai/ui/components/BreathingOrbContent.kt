/*
 * Wraps a BreathingOrb call in a (Composer, Int) function object that holds the orb's colors, wave
 * shape and timing values, so the same call can be replayed later.
 */
package com.cyderel.youyouai.ui.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.graphics.Color

private class BreathingOrbContent(
    private val colors: List<Color>,
    private val amplitude: Float,
    private val frequency: Int,
    private val height: Int,
    private val speed: Float,
    private val phase: Float,
) : (Composer, Int) -> Unit {
    // Restarts BreathingOrb with the captured arguments when its scope recomposes
    override fun invoke(
        composer: Composer,
        changed: Int,
    ) {
        // The incoming changed value is not used; a fixed value goes through updateChangedFlags
        // instead.
        BreathingOrb(
            colors,
            amplitude,
            frequency,
            height,
            speed,
            phase,
            composer,
            updateChangedFlags(224695),
        )
    }
}
