package com.cyderel.youyouai.input.ai

import android.widget.TextView
import com.cyderel.youyouai.data.network.AccessStatusResponse

/**
 * Shows the access status in the quota text: the replies left today for a free account, and once
 * they are used up a link to the upgrade page (the internal test or the subscription, by
 * [internalTestOpen]) together with the used-up overlay.
 */
class AccessStatusUIManager(
    val quotaTextView: TextView,
    private val onInsufficientQuota: () -> Unit,
    private val onSubscribeClick: () -> Unit
) {
    /** Synced by AIWindow.refreshInternalTestState; picks the wording of the upgrade link. */
    var internalTestOpen: Boolean = true

    /** Whether the last status had used up the quota, so the overlay shows once per exhaustion. */
    private var exhausted = false

    fun updateQuotaDisplay(status: AccessStatusResponse) {
        val quota = status.dailyQuota
        val nowExhausted = status.accessType == "none" && (quota?.remaining ?: 0) <= 0
        quotaTextView.text = when {
            status.accessType != "none" -> ""
            nowExhausted -> if (internalTestOpen) "今日额度已用完，申请内测" else "今日额度已用完，订阅解锁"
            else -> "今日剩余 ${quota?.remaining}/${quota?.limit} 次"
        }
        quotaTextView.setOnClickListener(if (nowExhausted) { _ -> onSubscribeClick() } else null)
        if (nowExhausted && !exhausted) {
            onInsufficientQuota()
        }
        exhausted = nowExhausted
    }
}
