/*
 * Supplies one of two composable bodies, chosen by classId. With 0 it renders a picture-in-picture
 * demo card: a bold title, a short description and a full-width button. With any other value it
 * renders the label text for the screenshot-cleanup permission button. Both bodies are stored as
 * fields, and invoke passes its three arguments on unchanged to the chosen one.
 */
package com.cyderel.youyouai.presentation.profile

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.cyderel.youyouai.R
import com.cyderel.youyouai.ui.home.HomeScreenKtExternalSyntheticLambda12

// R8 合成类：画中画演示卡片内容 / 截图清理权限按钮文案
// invoke 按 classId 分派
class ProfileFragmentKtExternalSyntheticLambda32(
    private val context: Context,
    private val classId: Int,
) : Function3<Any?, Any?, Any?, Any?> {

    // 卡片内容：画中画功能演示
    private val demoContent: @Composable ColumnScope.() -> Unit = {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = "画中画功能演示",
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold,
            )
            // Spacers of 8dp and 12dp separate the title, the description and the button.
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = "点击按钮观看演示视频，体验 Android 画中画功能",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
            Spacer(modifier = Modifier.height(12.dp))
            // remember, keyed on context, keeps one click handler across recompositions and builds
            // a new one only when context changes.
            val onClick = remember(context) { HomeScreenKtExternalSyntheticLambda12(context, 14) }
            Button(
                onClick = onClick,
                modifier = Modifier.fillMaxWidth(),
            ) {
                Text(text = "观看演示视频")
            }
        }
    }

    // 按钮内容：截图清理权限申请文案
    private val permissionContent: @Composable RowScope.() -> Unit = {
        Text(
            text = context.getString(R.string.screenshot_cleanup_request_permission)
        )
    }

    // 以调用方传入的 Composer 与 changed 标记执行对应的可组合内容
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        when (classId) {
            // A composable lambda with a receiver can be called as a three-argument function. So
            // p1 must be the ColumnScope receiver for the card, and the RowScope receiver for the
            // permission text.
            0 -> (demoContent as Function3<Any?, Any?, Any?, Any?>).invoke(p1, p2, p3)
            else -> (permissionContent as Function3<Any?, Any?, Any?, Any?>).invoke(p1, p2, p3)
        }
    }
}
