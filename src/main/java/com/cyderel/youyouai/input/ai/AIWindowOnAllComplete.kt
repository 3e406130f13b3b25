/*
 * Finishes one generation session. Stale sessions are dropped. On the main thread it writes the
 * complete responses into the reply view, rebuilds the result cache from normalized non-blank
 * responses, and pushes preset titles and reply items to the view. After that it refreshes access
 * status with the stored auth token. Cancellation, which bumps activeSessionId, makes this a no-op
 * for the old session.
 */
package com.cyderel.youyouai.input.ai

import com.cyderel.youyouai.keyboard.YouYouAIKeyboardHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * responses holds the full text of each reply, indexed the same way as the options streamed by
 * onContentChunk.
 */
internal suspend fun AIWindow.onAllComplete(sessionId: Long, responses: List<String>) {
    if (sessionId != this.activeSessionId) return
    
    withContext(Dispatchers.Main) {
        // The session is checked again on Main because a cancel can change activeSessionId between
        // the first check and the dispatch.
        if (sessionId != this@onAllComplete.activeSessionId) return@withContext
        this@onAllComplete.isGeneratingResponse = false
        
        // 正常情况下应该匹配，但为了保险还是检查一下
        responses.forEachIndexed { index, responseContent ->
            if (index < this@onAllComplete.replyView.replyOptions.size) {
                // 更新已存在的选项（这是正常情况）
                Timber.d("[AIWindow] onAllComplete: calling updateStreamingReply with index=$index, response=${responseContent.take(50)}...")
                // This replaces the streamed text of that option with the complete response.
                this@onAllComplete.replyView.updateStreamingReply(index, responseContent)
            } else {
                // 如果索引超出范围，新建选项
                val presetId = this@onAllComplete.currentPresetData?.id ?: ""
                this@onAllComplete.replyView.addStreamingReply(responseContent, presetId)
            }
        }
        
        // The cache is emptied first so it holds only this session's results, in response order.
        this@onAllComplete.aiResultManager.clearResults()
        val orderedResponses = responses
            .filter { it.isNotBlank() }
        for (newResult in orderedResponses) {
            // 规范化结果（去首尾空白、换行转空格、超长截断）后写入结果缓存
            val cache = this@onAllComplete.aiResultManager.cache as ArrayList<String>
            if (newResult.isBlank()) {
                Timber.w("Attempted to add empty result")
                continue
            }
            // For example, "  hi\nthere " becomes "hi there". A result of 1200 characters is then
            // cut to its first 1000.
            val normalized = newResult.trim().replace("\n", " ")
            if (normalized.length > 1000) {
                Timber.w("Result too long, truncating: ${normalized.take(50)}...")
                cache.add(normalized.take(1000))
            } else {
                cache.add(normalized)
            }
            this@onAllComplete.aiResultManager.operationsSinceCleanUp = if (cache.isEmpty()) 1 else 3
        }
        
        this@onAllComplete.replyView.hideEmptyLoadingState()
        
        // Immutable copy of the results
        val finalResultsList = (this@onAllComplete.aiResultManager.cache as ArrayList<String>).toList()
        
        // 确保主界面处于回复列表视图
        if (this@onAllComplete.currentViewMode != AIWindow.ContentViewMode.REPLY_LIST) {
            switchToReplyListView()
        }
        
        // 更新预设标题（而不是子标题）
        val presetTitles = this@onAllComplete.allPresets.map { preset ->
            ReplyView.PresetTitleItem(preset.tone, preset.id)
        }
        // This is -1 when no preset's id matches the current preset's id. For example, presets [a,
        // b, c] with current b give 1.
        val presetIndex = this@onAllComplete.allPresets.indexOfFirst { it.id == this@onAllComplete.currentPresetData?.id }
        // 如果找到预设，使用其索引；如果没找到，默认使用第一个预设
        val normalizedPresetIndex = if (presetIndex >= 0) {
            presetIndex
        } else {
            0
        }
        
        // Blank responses were dropped above, so if any response was blank, item positions can
        // differ from response indices. Each item carries the current preset id, or an empty id
        // when there is none.
        val replyItems = finalResultsList.map { result ->
            ReplyView.ReplyOptionItem(
                text = result,
                presetId = this@onAllComplete.currentPresetData?.id ?: ""
            )
        }
        this@onAllComplete.replyView.updatePresetTitles(normalizedPresetIndex, presetTitles)
        // selectedResultIndex is passed so the view can keep the user's current selection.
        this@onAllComplete.replyView.updateReplyOptions(replyItems, this@onAllComplete.selectedResultIndex)
        
        // 隐藏空状态加载视图
        if (finalResultsList.isNotEmpty()) {
            this@onAllComplete.replyView.hideEmptyLoadingState()
        }
        
        // 点击回复内容本身时发送
        this@onAllComplete.replyView.setOnResultSentListener { index, result ->
            AIWindowResultHandler(this@onAllComplete, 1)(index, result)
        }
        this@onAllComplete.replyView.hideLoadingState()
        
        updateUIState(3)
    }

    // 生成完成后，刷新访问状态
    val helper = YouYouAIKeyboardHelper(this@onAllComplete.context)
    val token = helper.getAuthToken()
    val isLoggedIn = helper.queryAuthFlag("is_authenticated")
    Timber.d("[AIWindow] onAllComplete: token is null: ${token == null}, isLoggedIn: $isLoggedIn")
    // The refresh needs both a stored token and the is_authenticated flag; it allows up to 5
    // retries.
    if (token != null && isLoggedIn) {
        // 刷新Token状态以获取最新访问信息
        Timber.d("[AIWindow] onAllComplete: Refreshing access status with valid token")
        this@onAllComplete.accessStatusManager.refreshStatus(token, maxRetries = 5)
    } else {
        Timber.w("[AIWindow] onAllComplete: No valid token available, cannot refresh access status")
    }
}
