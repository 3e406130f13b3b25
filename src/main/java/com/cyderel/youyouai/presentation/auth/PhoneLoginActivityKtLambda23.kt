/*
 * Draws a row of code digit fields inside a BoxWithConstraints, dividing the measured width evenly
 * among the entries after the gaps are taken out. Each entry becomes a CodeDigitField with
 * per-index callbacks, so edits, completion and clearing all report which position they came from.
 */
package com.cyderel.youyouai.presentation.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

internal class PhoneLoginActivityKtLambda23(
    val code: List<String>,
    val spacing: Float,
    val activeIndex: Int,
    val onDigitChange: (Int, String) -> Unit,
    val onDigitComplete: (Int) -> Unit
) : @Composable (BoxWithConstraintsScope) -> Unit {

    @Composable
    override fun invoke(scope: BoxWithConstraintsScope) {
        // The count is raised to 1 so the division below never divides by zero; with an empty code
        // the loop draws nothing anyway.
        var size = code.size
        if (size < 1) {
            size = 1
        }
        // Each digit gets an equal share of the width left after the gaps, never below zero.
        val available = Dp(scope.maxWidth.value - (size - 1) * spacing)
        val zero = Dp(0f)
        // Example: maxWidth 300, six entries, spacing 8 gives (300 − 5·8) / 6 = 260 / 6 ≈ 43.3 per
        // field.
        val digitWidth = (if (available < zero) zero else available).value / size
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(Dp(spacing)),
            verticalAlignment = Alignment.Top,
        ) {
            code.forEachIndexed { index, digit ->
                val selected = activeIndex == index
                // Keyed on the callback and index, so each wrapper is rebuilt only when one of
                // them changes; clearing reuses onDigitChange with an empty string.
                val onValueChange = remember(onDigitChange, index) { { value: String -> onDigitChange(index, value) } }
                val onComplete = remember(onDigitComplete, index) { { onDigitComplete(index) } }
                val onClear = remember(index, onDigitChange) { { onDigitChange(index, "") } }
                CodeDigitField(digit, selected, onValueChange, onComplete, onClear, Modifier.width(Dp(digitWidth)))
            }
        }
    }
}
