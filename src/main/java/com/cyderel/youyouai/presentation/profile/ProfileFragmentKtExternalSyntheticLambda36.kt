package com.cyderel.youyouai.presentation.profile

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

// R8 合成类：字数计数文本（count/1000）
class ProfileFragmentKtExternalSyntheticLambda36(
    private val count: Int,
) : Function2<Composer, Int, Unit> {

    /**
     * Below 10 the count uses the error color, from 10 up the neutral one. For example, 9 shows
     * "9/1000" in the error color and 10 shows "10/1000" normally. Nothing here caps count at
     * 1000.
     */
    private val content: @Composable () -> Unit = {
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

    // 以调用方传入的 Composer 与 changed 标记执行可组合内容
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Composer, p2: Int) {
        (content as Function2<Composer, Int, Unit>).invoke(p1, p2)
    }
}
