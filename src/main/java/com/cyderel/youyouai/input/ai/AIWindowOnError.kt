/*
 * Ends a failed generation for the active session: it clears the generating flag and both loading
 * states, then turns the exception into a user message and a UI state. Stream errors and API
 * status codes are matched first, then IO failures, then any other exception by its message text.
 * For 402 and 403 it also marks the quota as likely exhausted. When a token and the authenticated
 * flag are both present, it asks accessStatusManager to refresh. Every branch except 402 shows a
 * message and sets UI state 5, and the error is logged last in all cases.
 */
package com.cyderel.youyouai.input.ai

import com.cyderel.youyouai.data.network.PresetData
import com.cyderel.youyouai.keyboard.YouYouAIKeyboardHelper
import java.io.IOException
import timber.log.Timber

/**
 * 处理错误
 */
internal fun AIWindow.onError(
    sessionId: Long,
    preset: PresetData,
    error: Exception
) {
    if (sessionId != activeSessionId) return
    // Reset before any branch runs, so the flag is already false whichever message path follows.
    isGeneratingResponse = false
    
    // 立即隐藏所有加载状态
    replyView.hideEmptyLoadingState()
    replyView.hideLoadingState()
    
    // 根据错误类型显示不同的提示
    when (error) {
        is com.cyderel.youyouai.network.SSEStreamProcessor.StreamError -> {
            // A null-free but blank message, such as "  ", falls back to the generic retry text.
            val message = error.message.ifBlank { "请求失败，请稍后重试" }
            
            // 处理不同的错误码
            when (error.errorCode) {
                "MULTIPLE_DEVICE_LIMIT" -> {
                    // 多设备登录错误：显示键盘消息
                    showKeyboardMessage(message, 3)
                }
                else -> {
                    // 其他错误：显示错误消息
                    showError(message)
                }
            }
            updateUIState(5)
        }
        is com.cyderel.youyouai.manager.ApiRequestException -> {
            when (error.statusCode) {
                401 -> {
                    // backendMessage is used only when it is non-null and not blank, so null or ""
                    // gives the re-login text.
                    val message = error.backendMessage?.takeIf { it.isNotBlank() } ?: "认证失败，请重新登录"
                    showError(message)
                    updateUIState(5)
                }
                // Unlike every other branch, 402 shows no message and does not call updateUIState.
                // The user only sees the loading states disappear.
                402 -> {
                    // 402 状态码：主动刷新一次权限状态，但不显示支付对话框
                    
                    // 立即标记额度为可能已用完
                    val manager = accessStatusManager
                    // The exhaustion mark is set before the refresh and does not depend on it, so
                    // it applies even when no token is available.
                    manager.markLikelyExhausted()
                    
                    // 尝试刷新一次权限状态
                    val helper = YouYouAIKeyboardHelper(context)
                    val token = helper.getAuthToken()
                    val isLoggedIn = helper.queryAuthFlag("is_authenticated")
                    timber.log.Timber.d("[AIWindow] onError (402): token is null: ${token == null}, isLoggedIn: $isLoggedIn")
                    
                    // A refresh needs both a non-null token and the authenticated flag. Otherwise
                    // only a warning is logged.
                    if (token != null && isLoggedIn) {
                        timber.log.Timber.d("[AIWindow] onError (402): Refreshing access status with valid token")
                        accessStatusManager.refreshStatus(token, 4)
                    } else {
                        timber.log.Timber.w("[AIWindow] onError (402): No valid token available, cannot refresh access status")
                    }
                    
                    // 402错误不显示支付对话框
                    timber.log.Timber.d("[AIWindow] 402 error occurred, not showing payment dialog")
                }
                403 -> {
                    // 403 状态码：主动刷新一次权限状态
                    // 立即标记额度为可能已用完
                    val manager = accessStatusManager
                    // Same mark-and-refresh steps as 402, but this branch then also shows an error
                    // and updates the UI state.
                    manager.markLikelyExhausted()
                    
                    // 尝试刷新一次权限状态
                    val helper = YouYouAIKeyboardHelper(context)
                    val token = helper.getAuthToken()
                    val isLoggedIn = helper.queryAuthFlag("is_authenticated")
                    timber.log.Timber.d("[AIWindow] onError (403): token is null: ${token == null}, isLoggedIn: $isLoggedIn")
                    
                    if (token != null && isLoggedIn) {
                        timber.log.Timber.d("[AIWindow] onError (403): Refreshing access status with valid token")
                        accessStatusManager.refreshStatus(token, 4)
                    } else {
                        timber.log.Timber.w("[AIWindow] onError (403): No valid token available, cannot refresh access status")
                    }
                    
                    val message = error.backendMessage?.takeIf { it.isNotBlank() } ?: "权限不足，请检查订阅状态"
                    showError(message)
                    updateUIState(5)
                }
                429 -> {
                    val message = error.backendMessage?.takeIf { it.isNotBlank() } ?: "请求过于频繁，请稍后再试"
                    // Like MULTIPLE_DEVICE_LIMIT, rate limiting goes to the keyboard message
                    // rather than showError.
                    showKeyboardMessage(message, 3)
                    updateUIState(5)
                }
                else -> {
                    // For example, status 500 with no backend message shows "生成失败：HTTP 500".
                    val message = error.backendMessage?.takeIf { it.isNotBlank() } ?: "生成失败：HTTP ${error.statusCode}"
                    showError(message)
                    updateUIState(5)
                }
            }
        }
        is IOException -> {
            showError("网络连接失败，请检查网络设置")
            updateUIState(5)
        }
        else -> {
            // 检查是否是 401 错误
            val errorMessage = error.message
            // This is a plain substring check, so the 401 text wins even when the message also
            // contains "timeout" or "invalid". A null message matches none of the checks.
            val is401 = errorMessage?.contains("401") == true
            val message = if (is401) {
                "认证失败，请重新登录"
            } else {
                when {
                    // Timeout is tested before invalid, both ignoring case, so "Invalid TIMEOUT
                    // value" yields the timeout text.
                    errorMessage?.contains("timeout", ignoreCase = true) == true -> "请求超时，请重试"
                    errorMessage?.contains("invalid", ignoreCase = true) == true -> "请求参数无效"
                    else -> "生成失败：${errorMessage ?: "未知错误"}"
                }
            }
            
            showError(message)
            updateUIState(5)
        }
    }
    // Logged after the UI work in every branch, 402 included.
    Timber.e(error, "AI request failed for preset ${preset.tone}")
}
