package com.cyderel.youyouai.ui.components

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.cyderel.youyouai.R
import com.cyderel.youyouai.manager.VersionCheckManager

/**
 * Asks the server for the app version once (a check already made this session is not repeated)
 * and, while [VersionCheckManager.state] says an update is available, shows a dialog with the
 * server's message. "Later" snoozes this build for two days; dismissing only hides the dialog.
 * There is no install action.
 */
@Composable
fun VersionUpdatePrompt(manager: VersionCheckManager) {
    LaunchedEffect(manager) { VersionUpdatePromptCheck(manager) }
    val state by manager.state.collectAsState()
    if (state.updateAvailable) {
        val onDismiss = remember(manager) { VersionUpdatePromptLambda1(manager, 0) }
        val snoozeButton = remember(manager) { VersionUpdatePromptLambda0(manager) }
        AlertDialog(
            onDismissRequest = onDismiss,
            title = { Text(stringResource(R.string.version_update_title)) },
            text = { Text(state.updateMessage.orEmpty()) },
            confirmButton = {
                TextButton(onClick = {}, enabled = false) {
                    Text("\u7acb\u5373\u66f4\u65b0\uff08\u6682\u4e0d\u53ef\u7528\uff09")
                }
            },
            dismissButton = { snoozeButton() }
        )
    }
}
