/*
 * Shows a snackbar with the throwable's message, or, when it has none, a confirm message formatted
 * with the number of items.
 */
package com.cyderel.youyouai.presentation.screenshot

import androidx.compose.material3.SnackbarHostState
import com.cyderel.youyouai.R

/**
 * 显示删除确认的 Snackbar。
 */
internal suspend fun ScreenshotCleanupActivity.showDeleteConfirm(
    snackbarHostState: SnackbarHostState,
    throwable: Throwable,
    items: List<ScreenshotItemUi>
) {
    snackbarHostState.showSnackbar(
        throwable.localizedMessage ?: getString(
            R.string.screenshot_cleanup_delete_confirm_message,
            items.size
        )
    )
}
