/*
 * Submits a beta request with the trimmed inputs and reports the outcome in a long toast; success
 * clears the form and hides the sheet before calling onSuccess, and isSubmitting is true for the
 * duration.
 */
package com.cyderel.youyouai.presentation.profile

import android.content.Context
import android.widget.Toast

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState

/**
 * 提交内测申请请求
 */
@OptIn(ExperimentalMaterial3Api::class)
internal suspend fun betaRequestSubmit(
    onSubmit: suspend (String, String) -> Result<Unit>,
    trimmedReason: String,
    trimmedSource: String,
    isSubmitting: MutableState<Boolean>,
    context: Context,
    onSuccess: () -> Unit,
    reason: MutableState<String>,
    source: MutableState<String>,
    sheetState: SheetState
) {
    isSubmitting.value = true
    val result = onSubmit.invoke(trimmedReason, trimmedSource)
    val failure = result.exceptionOrNull()
    if (failure == null) {
        // Fields are cleared only on success, so a failed attempt keeps the user's text for a
        // retry.
        reason.value = ""
        source.value = ""
        Toast.makeText(context, "申请提交成功，我们会尽快审核", Toast.LENGTH_LONG).show()
        // Any error from hiding the sheet is dropped so that onSuccess still runs.
        try {
            sheetState.hide()
        } catch (_: Throwable) {
        }
        onSuccess()
    } else {
        Toast.makeText(context, failure.localizedMessage ?: "提交失败，请稍后重试", Toast.LENGTH_LONG)
            .show()
    }
    isSubmitting.value = false
}
