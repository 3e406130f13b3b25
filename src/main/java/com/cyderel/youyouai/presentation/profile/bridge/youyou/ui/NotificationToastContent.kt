package com.cyderel.youyouai.presentation.profile.bridge.youyou.ui

import androidx.compose.runtime.Composable

import com.cyderel.youyouai.ui.compose.theme.AppTheme

class NotificationToastContent(
    private val title: String,
    private val message: String,
    private val actionText: String,
    private val iconRes: Int?,
    private val service: NotificationToastManager
) {
    @Composable
    operator fun invoke() {
        // The toast is composed inside AppTheme, so it uses the app theme rather than the platform
        // defaults.
        AppTheme {
            // Tapping the action disposes the toast through the manager passed in. This is the only
            // place here that calls dispose.
            NotificationToast(
                title = title,
                message = message,
                actionText = actionText,
                iconRes = iconRes,
                onAction = {
                    service.dispose()
                }
            )
        }
    }
}
