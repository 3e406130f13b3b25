package com.cyderel.youyouai.presentation.profile.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.cyderel.youyouai.R

/**
 * The profile page's settings card: one row per entry, in a fixed order, with a divider between
 * each pair and none after the last.
 */
@Composable
fun ProfileSettingsCard(
    modifier: Modifier = Modifier,
    onKeyboardSettings: () -> Unit,
    onScreenshotCleanup: () -> Unit,
    onAccountManagement: () -> Unit,
    onFeedback: () -> Unit,
    onTerms: () -> Unit,
    onLogout: () -> Unit,
    screenshotStats: String? = null
) {
    Card(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        // Only horizontal padding is applied. The vertical value is 0.
        Column(modifier = Modifier.padding(horizontal = 16.dp)) {
            ProfileSettingsItem(
                R.drawable.ic_ios_keyboard_settings_24,
                "\u952e\u76d8\u8bbe\u7f6e", onKeyboardSettings, true
            )
            // All dividers share this colour and the 0.5 thickness.
            val dividerColor = Color(437918493)
            val dividerThickness = 0.5.dp
            Divider(thickness = dividerThickness, color = dividerColor)
            ProfileSettingsItem(
                R.drawable.keyboard_screenshot,
                "\u622a\u56fe\u6e05\u7406", onScreenshotCleanup, true, value = screenshotStats
            )
            Divider(thickness = dividerThickness, color = dividerColor)
            ProfileSettingsItem(
                R.drawable.ic_ios_account_management_24,
                "\u8d26\u53f7\u7ba1\u7406", onAccountManagement, true
            )
            Divider(thickness = dividerThickness, color = dividerColor)
            ProfileSettingsItem(
                R.drawable.ic_ios_feedback_24,
                "\u95ee\u9898\u53cd\u9988", onFeedback, true
            )
            Divider(thickness = dividerThickness, color = dividerColor)
            ProfileSettingsItem(
                R.drawable.ic_ios_terms_24,
                "\u5e73\u53f0\u6761\u6b3e\u4e0e\u8bb8\u53ef", onTerms, false
            )
            Divider(thickness = dividerThickness, color = dividerColor)
            // Only this item passes an explicit colour; the others keep the default.
            ProfileSettingsItem(
                R.drawable.ic_ios_logout_24,
                "\u9000\u51fa\u767b\u5f55", onLogout, false, Color(4279900957L)
            )
        }
    }
}

/**
 * One settings row: icon, title, an optional [value] after it and, when [showArrow] is set, a
 * trailing chevron. An unspecified [color] leaves the title in the theme's text colour.
 */
@Composable
fun ProfileSettingsItem(
    @DrawableRes iconRes: Int,
    title: String,
    onClick: () -> Unit,
    showArrow: Boolean = true,
    color: Color = Color.Unspecified,
    value: String? = null
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = painterResource(iconRes),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = Color.Unspecified
        )
        Spacer(Modifier.width(12.dp))
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            color = color,
            style = MaterialTheme.typography.bodyLarge
        )
        if (value != null) {
            Text(text = value, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
        }
        if (showArrow) {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }
}
