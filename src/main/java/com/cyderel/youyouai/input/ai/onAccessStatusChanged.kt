/*
 * Reacts to a new access status by refreshing the quota display and internal test state, then
 * derives a yes/no permission and pushes it to replyView. The types free_total, beta and
 * subscription always grant; "none" grants only while daily quota remains; any other string
 * denies. If replyView has not been set yet, the permission is only logged as a warning.
 */
package com.cyderel.youyouai.input.ai

import com.cyderel.youyouai.data.network.AccessStatusResponse

import timber.log.Timber

/**
 * 访问状态、配额与 ReplyView 交互
 */
internal fun AIWindow.onAccessStatusChanged(accessStatus: com.cyderel.youyouai.data.network.AccessStatusResponse) {
        Timber.d("[AIWindow] Access status listener called: accessType=${accessStatus.accessType}, dailyQuota=${accessStatus.dailyQuota}")
        // 更新配额显示
        accessStatusUIManager.updateQuotaDisplay(accessStatus)

        refreshInternalTestState()

        // 更新权限状态到 ReplyView
        // hasAccess 的判断逻辑：
        // - free_total（整体免费）、beta（Beta 用户）、subscription（订阅用户）：有权限
        // - none：仅当还有剩余次数时有权限
        // - 其他：无权限
        val hasAccess = when (accessStatus.accessType) {
            "free_total", "beta", "subscription" -> true // 有访问等级就应该有权限
            "none" -> {
                // none 状态下，如果还有剩余次数，仍然应该有权限
                accessStatus.dailyQuota?.let { it.remaining > 0 } ?: false
            }
            else -> false
        }

        val accessType = accessStatus.accessType
        val quotaRemaining = accessStatus.dailyQuota?.remaining
        Timber.d("[AIWindow] Access status updated: accessType=$accessType, remaining=$quotaRemaining, hasAccess=$hasAccess")

        // 扩展函数中无法对 lateinit 属性使用 isInitialized
        val isReplyViewInitialized = try {
            // Reading an unset lateinit property throws, so this bare read is the probe.
            replyView
            true
        } catch (e: UninitializedPropertyAccessException) {
            false
        }
        if (isReplyViewInitialized) {
            Timber.d("[AIWindow] Updating ReplyView permission status to: $hasAccess")
            replyView.setPermissionStatus(hasAccess)
        } else {
            Timber.w("[AIWindow] ReplyView not initialized when updating permission status")
        }
    }
