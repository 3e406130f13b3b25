/*
 * Holds what one permission alert banner needs to draw itself: its texts, icon, colors, and the
 * callback its action button runs.
 */
package com.cyderel.youyouai.presentation.presets.components

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

data class PermissionAlertBannerData(
    val title: String,
    val message: String,
    val actionText: String,
    val icon: ImageVector,
    val containerColor: Color,
    val iconTint: Color,
    val onAction: () -> Unit
)
