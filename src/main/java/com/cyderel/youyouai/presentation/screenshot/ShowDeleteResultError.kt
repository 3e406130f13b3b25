/*
 * Reports a failed direct delete by passing its throwable and items to showDeleteConfirm, so both
 * use one message format.
 */
package com.cyderel.youyouai.presentation.screenshot

import androidx.compose.material3.SnackbarHostState

/**
 * 显示删除失败的 Snackbar。
 */
internal suspend fun ScreenshotCleanupActivity.showDeleteResultError(
    snackbarHostState: SnackbarHostState,
    result: ScreenshotCleanupActivity.DeleteAttemptResult.Error,
    items: List<ScreenshotItemUi>
) {
    showDeleteConfirm(snackbarHostState, result.throwable, items)
}
