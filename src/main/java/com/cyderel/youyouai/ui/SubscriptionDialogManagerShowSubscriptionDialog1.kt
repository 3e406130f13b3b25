/*
 * Shows a subscription prompt from a coroutine. A null title, message or button text falls back to
 * a string resource. The dialog is non-cancelable and is shown as an application overlay. Button
 * colours are set only after it is shown. If anything in the sequence throws, it shows a toast
 * instead.
 */
package com.cyderel.youyouai.ui

import android.app.AlertDialog
import androidx.navigation.internal.NavContext
import com.cyderel.youyouai.R
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

/**
 * 显示订阅对话框
 *
 * @param title 对话框标题，null时使用默认标题
 * @param message 对话框消息，null时使用默认消息
 * @param positiveButtonText 确认按钮文本，null时使用默认文本
 * @param onUpgrade 用户点击升级按钮时的回调
 */
class `SubscriptionDialogManager$showSubscriptionDialog$1`(
    val title: String?,
    val context: NavContext,
    val message: String?,
    val positiveButtonText: String?,
    val onUpgrade: () -> Unit,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // 设置默认值
            val finalTitle = title ?: context.context.getString(R.string.subscription_required_title)
            val finalMessage = message ?: context.context.getString(R.string.subscription_required_message)
            val finalPositiveButtonText = positiveButtonText ?: context.context.getString(R.string.subscription_upgrade_button)

            val context2 = context.context
            val dialog = AlertDialog.Builder(context.context).apply {
                setTitle(finalTitle)
                setMessage(finalMessage)
                // Back presses and taps outside the dialog do not dismiss it, so only the upgrade
                // or cancel button closes it.
                setCancelable(false)
                setPositiveButton(finalPositiveButtonText) { _, _ ->
                    Timber.d("[SubscriptionDialogManager] User clicked upgrade")
                    // The callback runs on the button click, after the log line; the dialog itself
                    // takes no other action on upgrade.
                    onUpgrade()
                }
                setNegativeButton(context2.getString(R.string.subscription_cancel_button)) { _, _ ->
                    Timber.d("[SubscriptionDialogManager] User clicked cancel")
                }
            }.create()
            
            // The window type must be set before show(), because the window is added then; if
            // adding it fails, show() throws and the catch block below takes over.
            dialog.window?.setType(android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
            
            dialog.show()
            
            // getButton returns the buttons only once the dialog has been shown, so colouring has
            // to follow show(); the safe calls skip a missing button.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.setTextColor(context2.getColor(android.R.color.holo_blue_dark))
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE)?.setTextColor(context2.getColor(android.R.color.darker_gray))
            
            Timber.d("[SubscriptionDialogManager] Subscription dialog shown")
            
        } catch (e: Exception) {
            Timber.e(e, "[SubscriptionDialogManager] Failed to show subscription dialog")
            // The fallback toast carries only the message, using the caller's message or the
            // default one; the title and button text are dropped.
            context.showFallbackToast(message ?: context.context.getString(R.string.subscription_required_message))
        }
    }
}
