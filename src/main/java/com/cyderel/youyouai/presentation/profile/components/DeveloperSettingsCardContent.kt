/*
 * Draws the developer settings panel: a header, then navigation rows, feature toggles and other
 * actions, each group set apart by a faint divider, with an optional onboarding-restart row last.
 * The composable keeps no state, so every shown value comes from the caller and every change goes
 * back through a callback. A toggle only moves once the caller passes the new Boolean back in.
 * Whether a callback is null decides whether its row is shown, so the caller controls which rows
 * appear.
 */
package com.cyderel.youyouai.presentation.profile.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.cyderel.youyouai.R

/**
 * Declared as a ColumnScope extension, so it can only be called inside a Column's content.
 */
@Composable
fun ColumnScope.DeveloperSettingsCardContent(
    onRestartOnboarding: (() -> Unit)?,
    onKeyboardSettings: (() -> Unit)?,
    onVirtualKeyboardSettings: (() -> Unit)?,
    onH5Activity: (() -> Unit)?,
    onJsBridgeTest: (() -> Unit)?,
    h5Subtitle: String?,
    useTemplateReply: Boolean,
    onUseTemplateReplyChange: (Boolean) -> Unit,
    friendsEnabled: Boolean,
    onFriendsChange: (Boolean) -> Unit,
    deepThinking: Boolean,
    onDeepThinkingChange: (Boolean) -> Unit,
    customApiUrl: String,
    onCustomApiClick: () -> Unit,
    onCopyToken: () -> Unit,
    onboardingEnabled: Boolean
) {
    // Horizontal and vertical padding are applied one after the other, giving 24dp at the sides
    // and 20dp at the top and bottom. The 20dp spacing sets the gap between the header, each
    // section and each divider.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp)
            .padding(vertical = 20.dp),
        verticalArrangement = Arrangement.spacedBy(20.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Spacing here is tighter, 4dp, so the title and its note read as one header block.
        Column(
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = "开发者设置",
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleMedium
            )
            Text(
                text = "这些选项仅对开发者账号开放，用于调试和验证环境。",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall
            )
        }
        // 导航入口区域（无开关）
        Column(
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // These two rows are always shown. A null callback becomes an empty lambda, so the row
            // still draws but tapping it does nothing.
            DeveloperActionRow(
                title = "Keyboard Settings",
                subtitle = "进入完整设置中心",
                onClick = onKeyboardSettings ?: {}
            )
            DeveloperActionRow(
                title = "虚拟键盘设置",
                subtitle = "跳转 Compose 版虚拟键盘配置",
                onClick = onVirtualKeyboardSettings ?: {}
            )
            // This row appears only when a callback is supplied. If h5Subtitle is null, the
            // built-in debug-page text is used instead.
            if (onH5Activity != null) {
                DeveloperActionRow(
                    title = "活动中心（H5）",
                    subtitle = h5Subtitle ?: "打开营销活动调试页",
                    onClick = onH5Activity
                )
            }
            // This row is likewise left out entirely when onJsBridgeTest is null.
            if (onJsBridgeTest != null) {
                DeveloperActionRow(
                    title = "JS-Bridge 测试",
                    subtitle = "测试所有 JS-Bridge 端能力",
                    onClick = onJsBridgeTest
                )
            }
        }
        // The divider uses outlineVariant at 20% alpha, the same for all three dividers, so the
        // separation stays subtle.
        Divider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.2f))
        // 功能开关区域
        Column(
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Each switch shows only the Boolean it was given. A change is handed to the matching
            // callback and is not stored here.
            DeveloperToggleRow(
                title = "使用样板回复",
                desc = "启用后，接口将返回固定样板内容，便于调试UI展示。",
                checked = useTemplateReply,
                onCheckedChange = onUseTemplateReplyChange
            )
            DeveloperToggleRow(
                title = "好友功能",
                desc = "开启后显示好友 Tab 与相关页面。",
                checked = friendsEnabled,
                onCheckedChange = onFriendsChange
            )
            DeveloperToggleRow(
                title = "Deep Thinking",
                desc = "开启后向服务端请求更长链路的推理，关闭则走标准流程。",
                checked = deepThinking,
                onCheckedChange = onDeepThinkingChange
            )
        }
        Divider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.2f))
        // 其他操作区域
        Column(
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // The subtitle shows the caller's customApiUrl exactly as passed, so this row shows
            // the address currently in effect.
            DeveloperActionRow(
                title = "自定义API地址",
                subtitle = customApiUrl,
                onClick = onCustomApiClick
            )
            DeveloperActionRow(
                title = "复制Token",
                subtitle = "复制当前登录态，用于排查接口问题",
                onClick = onCopyToken
            )
        }
        // The divider sits inside this check, so a null callback removes both the divider and the
        // row and leaves no dangling divider at the bottom.
        if (onRestartOnboarding != null) {
            Divider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.2f))
            DeveloperActionRow(
                title = stringResource(id = R.string.developer_restart_onboarding),
                subtitle = if (onboardingEnabled) {
                    stringResource(id = R.string.developer_restart_onboarding_desc)
                } else {
                    stringResource(id = R.string.developer_restart_onboarding_disabled)
                },
                onClick = onRestartOnboarding,
                enabled = onboardingEnabled
            )
        }
    }
}
