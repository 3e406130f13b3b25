/*
 * Fixed color palette for permission alert banners, with several entries derived from others by
 * lowering alpha.
 */
package com.cyderel.youyouai.presentation.presets.components

import androidx.compose.ui.graphics.Color

object PermissionAlertBannerDefaults {
    val keyboardBackground = Color(0xFF111111)
    val photoBackground = Color(0xFF111111)
    val keyboardIconTint = Color.White
    val photoIconTint = Color.White
    val textPrimary = Color.White
    val textSecondary = textPrimary.copy(alpha = 0.7f)
    /**
     * Aliases textPrimary; borderColor then takes this at alpha 0.08, while shadowColor takes
     * buttonContent at alpha 0.35.
     */
    val buttonContainer = textPrimary
    val buttonContent = Color.Black
    val borderColor = buttonContainer.copy(alpha = 0.08f)
    val shadowColor = buttonContent.copy(alpha = 0.35f)
}
