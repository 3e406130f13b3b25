/*
 * A click handler that reports the opposite of the captured enabled value to onChange.
 */
package com.cyderel.youyouai.ui.settings

/**
 * 切换开关的点击处理
 */
private class FuzzyPinyinSwitchAction(
    private val onChange: (Boolean) -> Unit,
    private val enabled: Boolean
) : () -> Unit {
    override fun invoke() {
        onChange(!enabled)
    }
}
