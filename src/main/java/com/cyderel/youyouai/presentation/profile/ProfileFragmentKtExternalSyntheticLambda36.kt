/*
 * Renders a character counter as count/1000 in small label type. It uses the theme's error colour
 * while count is below 10.
 */
package com.cyderel.youyouai.presentation.profile

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// R8 合成类：字数计数文本（count/1000）
class ProfileFragmentKtExternalSyntheticLambda36(
    private val count: Int,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // For example, count 9 shows 9/1000 in error colour, and count 10 switches to
        // onSurfaceVariant.
        val color = if (count < 10) {
            MaterialTheme.colorScheme.error
        } else {
            MaterialTheme.colorScheme.onSurfaceVariant
        }
        Text(
            text = "$count/1000",
            color = color,
            style = MaterialTheme.typography.labelSmall,
        )
    }
}
