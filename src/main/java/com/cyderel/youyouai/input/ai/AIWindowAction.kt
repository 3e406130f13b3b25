package com.cyderel.youyouai.input.ai

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import com.cyderel.youyouai.data.network.ContactEntity
import com.cyderel.youyouai.presentation.contacts.ContactDetailViewModel
import com.cyderel.youyouai.presentation.contacts.MergeWithContactBlock
import com.cyderel.youyouai.ui.settings.MergeResultCallback
import kotlinx.coroutines.launch

/**
 * The meaning and type of each argument depend on the slot. A mismatched slot fails at the casts
 * with ClassCastException.
 */
private class AIWindowAction(
    private val first: Any?,
    private val second: Any,
    private val third: Any,
    private val fourth: Any,
    private val fifth: Any,
    private val slot: Int
) : kotlin.jvm.functions.Function0<kotlin.Unit> {
    override fun invoke(): kotlin.Unit {
        // slot=0: swap the content view inside the container
        // otherwise: merge the current contact with the entered contact ID
        when (slot) {
            0 -> {
                val previousView = first as View?
                val contentView = second as ViewGroup
                val containerView = third as FrameLayout
                val contentParams = fourth as FrameLayout.LayoutParams
                val self = fifth as AIWindow
                // The old view is removed only if it differs from the new one and is still a child
                // of this container. A view held elsewhere is left alone.
                if (previousView != null && previousView !== contentView) {
                    if (previousView.parent === containerView) {
                        containerView.removeView(previousView)
                    }
                }
                // 切换contentView前先从父布局移除
                contentView.parent?.let { 
                    if (it is ViewGroup) {
                        if (it === containerView) {
                            // 已经在正确位置，只更新LayoutParams
                            contentView.layoutParams = contentParams
                            containerView.bringChildToFront(contentView)
                        } else {
                            // 从旧父布局移除
                            it.removeView(contentView)
                        }
                    }
                }
                // This is true both when the view had no parent and when it was just removed from
                // another one.
                if (contentView.parent !== containerView) {
                    containerView.addView(contentView, contentParams)
                }
                self.contentView = contentView
                // contentView切换完成后，如果messageOverlay已初始化且在containerView中，将它置于最上层
                val messageOverlay = try {
                    self.messageOverlay
                } catch (e: UninitializedPropertyAccessException) {
                    null
                }
                messageOverlay?.let { overlay ->
                    if (overlay.parent === self.containerView) {
                        // addView places the content on top, so the overlay is raised again to
                        // stay visible.
                        overlay.bringToFront()
                    }
                }
            }
            else -> {
                val showMergeDialog = fifth as MutableState<Boolean>
                val mergeContactId = second as MutableState<String>
                val currentContact = third as MutableState<ContactEntity?>
                val context = fourth as Context
                val detailViewModel = first as ContactDetailViewModel
                val mergeId = mergeContactId.value
                val contact = currentContact.value
                // A null contact or null id becomes an empty string, which sends the lookup to
                // currentContactId.
                val currentId = (contact?.id) ?: ""
                val safeCallback = MergeResultCallback(context, 4)
                val safeIsMerging = detailViewModel._isMerging
                val safeErrorMessage = detailViewModel._errorMessage
                val trimmedId = mergeId.trim()
                // 输入验证
                if (trimmedId.isEmpty()) {
                    safeErrorMessage.value = "请输入要合并的联系人 ID"
                    safeCallback.invoke(false)
                } else if (!detailViewModel.isLoggedIn()) {
                    safeErrorMessage.value = "未登录"
                    safeCallback.invoke(false)
                } else if (safeIsMerging.value != true) {
                    // 如果currentId为空，使用currentContactId；如果两者都为空，说明联系人无效
                    val sourceContactId = (if (currentId.isBlank()) detailViewModel.currentContactId else currentId) ?: ""
                    // The entered id is trimmed and the source id is not. For example, " 42 " and
                    // "42" count as the same contact.
                    if (sourceContactId.isBlank()) {
                        safeErrorMessage.value = "当前联系人无效"
                        safeCallback.invoke(false)
                    } else if (sourceContactId == trimmedId) {
                        safeErrorMessage.value = "不能合并同一联系人"
                        safeCallback.invoke(false)
                    } else {
                        // Merging is set before the launch so a second tap cannot start another
                        // merge while this one runs.
                        safeIsMerging.value = true
                        safeErrorMessage.value = null
                        detailViewModel.viewModelScope.launch(block = MergeWithContactBlock(detailViewModel, trimmedId, sourceContactId, safeCallback))
                    }
                }
                // The dialog closes on every path, including validation failures and an ignored
                // tap.
                showMergeDialog.value = false
            }
        }
    }
}
