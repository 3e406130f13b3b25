/*
 * Shows a finished reply on the main thread for the active session only, appending or updating it
 * by index, and refreshes the loading progress count.
 */
package com.cyderel.youyouai.input.ai

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

internal suspend fun AIWindow.onResponseCompleteDispatch(
    sessionId: Long,
    responseIndex: Int,
    response: String
) {
    // Replies from an old session are dropped before the thread switch too.
    if (sessionId != activeSessionId) return
    withContext(Dispatchers.Main) {
        // The session may have changed while switching to the main thread
        if (sessionId != activeSessionId) return@withContext
        // No option exists at this index yet, so the reply is appended; e.g. index 2 with 2
        // options adds a third.
        if (responseIndex >= this@onResponseCompleteDispatch.replyView.replyOptions.size) {
            this@onResponseCompleteDispatch.replyView.addStreamingReply(
                response,
                this@onResponseCompleteDispatch.currentPresetData?.id ?: ""
            )
        } else {
            Timber.d("[AIWindow] onResponseComplete: calling updateStreamingReply with responseIndex=$responseIndex, response=${response.take(50)}...")
            this@onResponseCompleteDispatch.replyView.updateStreamingReply(responseIndex, response)
        }
        // The index is zero-based, so index 0 reports 1 of a fixed total of 3.
        val completed = responseIndex + 1
        if (this@onResponseCompleteDispatch.replyView.isLoading) {
            this@onResponseCompleteDispatch.replyView.loadingText.text = "已生成 $completed/3 个回复"
            Timber.d("[ReplyView] updateGenerationStatus: completed=$completed, total=3")
        }
    }
}
