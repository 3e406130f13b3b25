/*
 * Builds the body of the fuzzy-pinyin settings page inside the padding it is given. While loading,
 * it shows only a centred spinner. Otherwise it shows a hint text and then either an empty-state
 * message or a lazy list with one row per option. Each row's on state comes from the enabled map,
 * and its taps go to the toggle callback by option id.
 */
package com.cyderel.youyouai.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.cyderel.youyouai.R

/**
 * 模糊音设置详情内容
 */
private class FuzzyPinyinSettingsContent(
    private val isLoading: Boolean,
    private val options: List<FuzzyOption>,
    private val enabledMap: Map<String, Boolean>,
    private val onToggle: (String) -> Unit
) : @Composable (PaddingValues) -> Unit {
    @Composable
    override fun invoke(padding: PaddingValues) {
        // The early return keeps the spinner as the only content, so the hint and list are not
        // composed until loading ends.
        if (isLoading) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                CircularProgressIndicator()
            }
            return
        }

        // The outer padding is applied first, then 16 dp horizontal and 12 dp vertical insets,
        // with 8 dp between the hint and the list.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // 本地化字符串使用 stringResource
            val hintText = stringResource(R.string.fuzzy_pinyin_settings_hint)

            // 说明提示
            Text(
                text = hintText,
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )

            // 选项列表
            if (options.isEmpty()) {
                val emptyText = stringResource(R.string.fuzzy_pinyin_settings_empty)
                Text(
                    text = emptyText,
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            } else {
                // Fills the rest of the column, and rows sit flush with zero spacing, separated
                // only by dividers.
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.spacedBy(0.dp)
                ) {
                    // Adds one item per option in list order, with no key, so items are identified
                    // by position.
                    options.forEachIndexed { index, option ->
                        item {
                            // Remembered per option and callback, so the row gets the same lambda
                            // across recompositions while neither changes.
                            val onToggleClick = remember(onToggle, option) {
                                { onToggle(option.id) }
                            }

                            // An option shows as enabled only if its id maps to true, and absent
                            // ids show as off.
                            FuzzyPinyinOptionRow(
                                option,
                                enabledMap[option.id] == true,
                                onToggleClick
                            )

                            // 分隔线
                            if (index < options.size - 1) {
                                // Skipped for the last index, so a list of two options gets one
                                // divider.
                                Divider(
                                    modifier = Modifier.padding(horizontal = 0.dp),
                                    color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.3f)
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
