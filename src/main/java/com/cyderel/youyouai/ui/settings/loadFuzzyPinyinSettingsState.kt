/*
 * A suspending wrapper that delegates to the state's load method.
 */
package com.cyderel.youyouai.ui.settings

/**
 * 加载模糊音设置状态
 */
suspend fun loadFuzzyPinyinSettingsState(state: FuzzyPinyinSettingsState) {
    state.load()
}
