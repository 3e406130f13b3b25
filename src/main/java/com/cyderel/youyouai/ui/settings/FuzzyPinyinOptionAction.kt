/*
 * Renders one fuzzy-pinyin option as a lazy-list item: its row shows whether the option is on, its
 * tap toggles that option's id, and a faint divider follows unless it is the last option.
 */
package com.cyderel.youyouai.ui.settings

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * 单个选项行
 */
private class FuzzyPinyinOptionAction(
    private val option: FuzzyOption,
    private val enabledMap: Map<String, Boolean>,
    private val onToggle: (String) -> Unit,
    private val index: Int,
    private val options: List<FuzzyOption>
) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // Only an explicit true enables the row, so a missing id counts as off.
        val isEnabled = enabledMap[option.id] == true

        val onToggleClick = remember(onToggle, option) {
            { onToggle(option.id) }
        }

        FuzzyPinyinOptionRow(option, isEnabled, onToggleClick)

        // 分隔线
        if (index < options.size - 1) {
            // Drawn for every index but the last, so three options get two dividers.
            Divider(
                modifier = Modifier.padding(horizontal = 0.dp),
                color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.3f)
            )
        }
    }
}
