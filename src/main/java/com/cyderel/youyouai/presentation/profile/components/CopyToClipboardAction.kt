/*
 * Each call copies the fixed text to the clipboard, gives key-press haptic feedback, and shows the
 * copied flag for 1200 ms. The running timer job is kept in shared state, so a new call cancels
 * the old timer before it starts its own.
 */
package com.cyderel.youyouai.presentation.profile.components

import android.view.HapticFeedbackConstants
import android.view.View
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class CopyToClipboardAction(
    private val clipboardManager: ClipboardManager,
    private val view: View,
    private val text: String,
    private val showCopiedToastState: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val copyJobState: MutableState<Job?>,
) : () -> Unit {
    override fun invoke() {
        clipboardManager.setText(AnnotatedString(text))
        view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_PRESS)
        // Debounce rapid taps and always re-show the custom toast.
        copyJobState.value?.cancel()
        // Storing the job lets the next call or CopyJobDisposableEffect cancel it. A cancelled job
        // stops at delay without clearing the flag, and the new job sets it true again.
        copyJobState.value = scope.launch {
            showCopiedToastState.value = true
            delay(1200)
            showCopiedToastState.value = false
        }
    }
}
