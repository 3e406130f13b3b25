/*
 * These effect results free profile state when composition ends: one destroys the held WebView,
 * and the other cancels the pending copy job.
 */
package com.cyderel.youyouai.presentation.profile.components

import android.webkit.WebView
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Job

private class ProfileHeaderDisposableEffect(
    private val webView: MutableState<WebView?>,
) : DisposableEffectResult {
    override fun dispose() {
        webView.value?.destroy()
        // Setting null keeps the destroyed view from being reused.
        webView.value = null
    }
}

internal class CopyJobDisposableEffect(
    private val copyJob: MutableState<Job?>,
) : DisposableEffectResult {
    override fun dispose() {
        copyJob.value?.cancel()
    }
}
