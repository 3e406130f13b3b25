/*
 * Writes generation progress into the reply view's loading text while it is loading, ignoring
 * stale sessions.
 */
package com.cyderel.youyouai.input.ai

import timber.log.Timber

/**
 * 处理进度更新
 */
internal fun AIWindow.onProgress(
    sessionId: Long,
    progress: Float
) {
    if (sessionId != activeSessionId) return
    // 更新加载进度文本
    val replyView = replyView
    if (replyView.isLoading) {
        // Truncates rather than rounds, so progress 0.456 shows 45%.
        val desiredDisplay = (progress * 100).toInt()
        replyView.loadingText.text = "正在生成回复... $desiredDisplay%"
        Timber.d("[ReplyView] updateLoadingProgress: progress=$progress, percent=$desiredDisplay%")
    }
    Timber.d("[AIWindow] Progress: ${(progress * 100).toInt()}%")
}
