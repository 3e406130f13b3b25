/*
 * Adapts the iOS-style switch into a parameterless composable. It forwards the captured checked
 * state, change callback and modifier unchanged as named arguments.
 */
package com.cyderel.youyouai.ui.settings

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * iOS 风格的开关
 */
private class FuzzyPinyinSwitchContent(
    private val checked: Boolean,
    private val onCheckedChange: (Boolean) -> Unit,
    private val modifier: Modifier
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        IOSStyleSwitch(
            checked = checked,
            onCheckedChange = onCheckedChange,
            modifier = modifier
        )
    }
}
