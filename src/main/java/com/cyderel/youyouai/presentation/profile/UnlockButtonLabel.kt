/*
 * Supplies the unlock button's content as an object with a composable invoke. A flag fixed at
 * construction chooses between the progress indicator and the text, so showing the other state
 * takes a new instance.
 */
package com.cyderel.youyouai.presentation.profile

import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

// Content of the unlock button: a spinner while loading, otherwise the label.
internal class UnlockButtonLabel(private val isLoading: Boolean) {

    @Composable
    operator fun invoke() {
        if (isLoading) {
            // White, 20 dp across with a 2 dp stroke. Without the size modifier the indicator
            // would take its larger default size.
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = Color.White,
                strokeWidth = 2.dp,
            )
        } else {
            Text(
                text = "立即解锁",
                color = Color.White,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleMedium,
            )
        }
    }
}
