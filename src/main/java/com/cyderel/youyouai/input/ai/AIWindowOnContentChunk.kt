/*
 * Appends one streamed chunk for the active session to its response buffer, mirrors the
 * accumulated text into replyOptionsMap, and forwards the chunk to the reply view.
 */
package com.cyderel.youyouai.input.ai

internal fun AIWindow.onContentChunk(sessionId: Long, responseIndex: Int, text: String) {
    if (sessionId != this.activeSessionId) return
    
    // Empty builders are added as padding, so a first chunk for index 2 creates three buffers.
    while (this.currentResponses.size <= responseIndex) {
        this.currentResponses.add(StringBuilder())
    }
    this.currentResponses[responseIndex].append(text)
    
    val totalContent = this.currentResponses[responseIndex].toString()
    this.replyOptionsMap[responseIndex] = totalContent
    
    // 传入当前预设ID
    this.replyView.appendStreamingChunk(text, responseIndex, this.currentPresetData?.id)
}
