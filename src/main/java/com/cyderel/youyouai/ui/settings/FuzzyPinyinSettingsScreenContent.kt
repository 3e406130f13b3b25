/*
 * Wraps the fuzzy-pinyin settings screen as a parameterless composable. It passes the loading
 * flag, options, enabled map, toggle callback and back callback through unchanged and in order.
 */
package com.cyderel.youyouai.ui.settings

import androidx.compose.runtime.Composable

/**
 * 模糊音设置主页面
 */
private class FuzzyPinyinSettingsScreenContent(
    private val isLoading: Boolean,
    private val options: List<FuzzyOption>,
    private val enabledMap: Map<String, Boolean>,
    private val onToggle: (String) -> Unit,
    private val onBack: () -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        FuzzyPinyinSettingsScreen(
            isLoading,
            options,
            enabledMap,
            onToggle,
            onBack
        )
    }
}
