/*
 * Shows a snackbar asking the user to select screenshots; called when delete is requested with an
 * empty selection.
 */
package com.cyderel.youyouai.presentation.screenshot

import androidx.compose.material3.SnackbarHostState
import com.cyderel.youyouai.R

internal suspend fun ScreenshotCleanupActivity.showSelectHint(snackbarHostState: SnackbarHostState) {
    snackbarHostState.showSnackbar(getString(R.string.screenshot_cleanup_select_hint))
}
