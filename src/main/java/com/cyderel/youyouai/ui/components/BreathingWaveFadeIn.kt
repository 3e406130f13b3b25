/*
 * Waits delayMs milliseconds, then drives fadeInAlpha from 0 to 1 over 800 ms with
 * FastOutSlowInEasing, writing every frame's value into the shared state.
 */
package com.cyderel.youyouai.ui.components

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState

private suspend fun breathingWaveFadeIn(
    delayMs: Int,
    fadeInAlpha: MutableState<Float>,
) {
    kotlinx.coroutines.delay(delayMs.toLong())
    // animate needs a coroutine whose context provides a frame clock, as LaunchedEffect does.
    animate(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec =
            tween(
                durationMillis = 800,
                easing = FastOutSlowInEasing,
            ),
    ) { value, _ ->
        fadeInAlpha.value = value
    }
}
