/*
 * Prepares the reply view when a request for the active session begins. It first refreshes access
 * status if a token and the authenticated flag are present. It then switches to the reply list,
 * fills the preset title strip with the requested preset selected, and wires the strip's
 * listeners. Finally it sets the permission flag from the cached status and shows both loading
 * states before setting UI state 2.
 */
package com.cyderel.youyouai.input.ai

import com.cyderel.youyouai.data.network.PresetData
import com.cyderel.youyouai.keyboard.YouYouAIKeyboardHelper
import timber.log.Timber

/**
 * 处理请求开始事件
 */
internal fun AIWindow.onRequestStart(
    sessionId: Long,
    preset: PresetData
) {
    if (sessionId != activeSessionId) return
    
    // 主动刷新一次权限状态
    val helper = YouYouAIKeyboardHelper(context)
    val token = helper.getAuthToken()
    val isLoggedIn = helper.queryAuthFlag("is_authenticated")
    timber.log.Timber.d("[AIWindow] onRequestStart: token is null: ${token == null}, isLoggedIn: $isLoggedIn")
    
    if (token != null && isLoggedIn) {
        timber.log.Timber.d("[AIWindow] onRequestStart: Refreshing access status with valid token")
        accessStatusManager.refreshStatus(token, 5)
    } else {
        timber.log.Timber.w("[AIWindow] onRequestStart: No valid token available, cannot refresh access status")
    }
    
    // Re-checked after the refresh call, so a session that is no longer active by then does not
    // switch the view.
    if (sessionId != activeSessionId) return
    // 发送请求时直接切换到应答列表界面，并显示加载状态
    Timber.d("[AIWindow] switchToReplyViewWithLoading: switching to reply view for preset ${preset.tone}")
    switchToReplyListView()
    
    val titles = allPresets.map { ReplyView.PresetTitleItem(it.tone, it.id) }
    // 找不到当前预设时默认选中第一个
    val selectedIndex = allPresets.indexOfFirst { it.id == preset.id }.coerceAtLeast(0)
    replyView.updatePresetTitles(selectedIndex, titles)
    replyView.setOnPresetSelectedListener { selectedPreset -> AIWindowLambda(this, 5)(selectedPreset) }
    replyView.setOnAddPresetClickListener { openPresetsActivity() }
    
    val cachedStatus = accessStatusManager.getCachedStatus()
    if (cachedStatus != null) {
        // free_total, beta and subscription always grant permission. "none" needs remaining daily
        // quota above 0, with a missing quota counting as 0, and any other type is denied. For
        // example, "none" with 3 remaining gives true.
        val hasPermission = when (cachedStatus.accessType) {
            "free_total", "beta", "subscription" -> true
            "none" -> (cachedStatus.dailyQuota?.remaining ?: 0) > 0
            else -> false
        }
        Timber.d("[AIWindow] Setting ReplyView permission status in switchToReplyViewWithLoading: $hasPermission (accessType=${cachedStatus.accessType})")
        replyView.setPermissionStatus(hasPermission)
    } else {
        Timber.w("[AIWindow] No cached access status in switchToReplyViewWithLoading, setting ReplyView to no permission by default")
        replyView.setPermissionStatus(false)
    }
    
    // Both loading states shown here are hidden together in onError.
    replyView.showLoadingState(preset.tone)
    replyView.showEmptyLoadingState()
    Timber.d("[AIWindow] Switched to reply view with loading state for preset: ${preset.tone}")
    updateUIState(2)
}
