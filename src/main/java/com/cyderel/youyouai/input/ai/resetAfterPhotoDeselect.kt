/*
 * Cancels the pending AI request, clears the generating flag, increments activeSessionId, then
 * forces the preset selection view; any exception is only logged.
 */
package com.cyderel.youyouai.input.ai

import timber.log.Timber

/**
 * 取消当前AI正在处理的请求，并重置UI到初始状态
 */
internal fun AIWindow.resetAfterPhotoDeselect() {
        try {
            // 1. 取消当前请求
            aiRequestManager.cancelCurrentRequest()
            isGeneratingResponse = false
            activeSessionId++

            // 2. 重置视图到初始状态
            switchToPresetSelectionView(force = true)
        } catch (e: Exception) {
            Timber.e(e, "[AIWindow] Photo deselect minimal reset failed")
        }
    }
