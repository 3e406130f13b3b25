/*
 * Callback that takes a result index and its text: slot 0 only logs, and any other slot applies
 * the result to the input field. Applying follows a fixed order: switch to the reply view, store
 * the index, clear the current text, insert the result, record a "send" action if a usage session
 * is active, then set UI state 4. Any exception shows an error and sets state 5.
 */
package com.cyderel.youyouai.input.ai

import timber.log.Timber

internal class AIWindowResultHandler(
    private val window: AIWindow,
    private val slot: Int
) : kotlin.jvm.functions.Function2<Int, String, kotlin.Unit> {
    override fun invoke(index: Int, result: String): kotlin.Unit {
        // slot=0: log that a result was sent
        // otherwise: insert the selected result into the input field
        when (slot) {
            0 -> {
                try {
                    Timber.d("Result sent handled: index=$index, result length=${result.length}")
                } catch (e: Exception) {
                    Timber.e(e, "Failed to handle result sent")
                }
            }
            else -> {
                try {
                    // Blank means empty or whitespace only; such a result stops here, before the
                    // view is switched or the index is stored.
                    if (result.isBlank()) {
                        window.showError("选中的结果为空")
                        return Unit
                    }
                    // 选择结果后，切换到回复界面
                    window.switchToReplyView()
                    // 保存选中的结果索引
                    window.selectedResultIndex = index
                    
                    // 先清空输入框文本，再插入选择结果
                    val clearSuccess = window.clearCurrentText()
                    // A failed clear is only logged, so the insert still runs and may land next to
                    // the old text.
                    if (!clearSuccess) {
                        Timber.w("[AIWindow] Clearing text failed, continue to insert anyway")
                    }
                    
                    // 将结果插入到输入框
                    val inserted = window.insertTextToInputField(result)
                    // Usage tracking and state 4 happen only when the insert succeeds; a false
                    // return shows an error but leaves the view switched and the index stored.
                    if (inserted) {
                        // 选择结果后，记录本次使用行为
                        if (window.hasActiveUsageSession()) {
                            window.usageFeedbackManager.trackUserAction("send", result)
                        }
                        
                        // 更新界面状态
                        window.updateUIState(4)
                        Timber.d("Result selection completed successfully: index=$index, result length=${result.length}")
                    } else {
                        window.showError("插入文本失败")
                    }
                } catch (e: Exception) {
                    Timber.e(e, "Failed to handle result selection")
                    window.showError("选择结果时发生错误: ${e.message}")
                    window.updateUIState(5)
                }
            }
        }
    }
}
