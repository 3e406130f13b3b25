package com.cyderel.youyouai.ui.components

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.cyderel.youyouai.manager.VersionCheckManager

/**
 * The prompt's snooze button: a text button that snoozes the latest build.
 */
class VersionUpdatePromptLambda0(val manager: VersionCheckManager) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // The click handler is remembered and only rebuilt when the manager instance changes
        val onClick = remember(manager) { VersionUpdatePromptLambda1(manager, 1) }
        TextButton(onClick = onClick) {
            Text("\u7a0d\u540e\u63d0\u9192")
        }
    }
}
