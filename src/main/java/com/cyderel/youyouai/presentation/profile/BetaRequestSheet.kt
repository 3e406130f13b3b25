package com.cyderel.youyouai.presentation.profile

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController

/**
 * The beta application sheet: the form of [ProfileRequestFormContent] in a bottom sheet. [onSubmit]
 * sends the trimmed reason and source; after a successful submit the sheet hides and
 * [onSubmitted] runs. [onDismiss] runs when the user closes the sheet.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BetaRequestSheet(
    submitEnabled: Boolean,
    onDismiss: () -> Unit,
    onSubmit: suspend (String, String) -> Result<Unit>,
    onSubmitted: () -> Unit,
) {
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    val reason = remember { mutableStateOf("") }
    val source = remember { mutableStateOf("") }
    val submitting = remember { mutableStateOf(false) }

    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = sheetState) {
        val trimmedReason = reason.value.trim()
        ProfileRequestFormContent(
            focusManager, scope, onSubmit, trimmedReason, source.value.trim(), context, sheetState,
            onSubmitted, submitEnabled, keyboardController, trimmedReason.length, reason, source, submitting
        )(this)
    }
}
