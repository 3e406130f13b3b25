/*
 * Hands each streamed content chunk to onContentChunk on the main thread, unless its session is
 * stale.
 */
package com.cyderel.youyouai.input.ai

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 处理内容更新
 */
internal suspend fun AIWindow.onContent(
    sessionId: Long,
    responseIndex: Int,
    content: String
) {
    if (sessionId != activeSessionId) return
    withContext(Dispatchers.Main) {
        onContentChunk(sessionId, responseIndex, content)
    }
}
