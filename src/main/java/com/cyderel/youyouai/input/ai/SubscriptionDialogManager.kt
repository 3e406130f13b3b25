/*
 * Sends the user from the keyboard to the profile screen's subscription or beta-application
 * section, showing a short keyboard message first. Every entry point catches and logs its
 * exceptions, so callers never see a failure. Both page openers first try an explicit class
 * target, then retry with the same activity named by strings, and show a message if both attempts
 * fail. showSubscriptionDialog runs on the main thread in a fresh coroutine scope: it shows the
 * message, opens the page and then calls the callback.
 */
package com.cyderel.youyouai.input.ai

import android.content.Context
import android.content.Intent

import com.cyderel.youyouai.BuildConfig
import com.cyderel.youyouai.input.message.KeyboardMessage
import com.cyderel.youyouai.input.message.KeyboardMessageCenter
import com.cyderel.youyouai.input.message.KeyboardMessageType
import com.cyderel.youyouai.presentation.profile.ProfileActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import timber.log.Timber

/**
 * A helper class that handles the display of subscription dialog
 */
class SubscriptionDialogManager(context: Context) {

    /**
     * The application context is kept so that no Activity is retained. Starting activities from it
     * is why each intent sets FLAG_ACTIVITY_NEW_TASK.
     */
    val context: Context = context.applicationContext
    
    /**
     * Show subscription dialog
     * @param title Dialog title
     * @param message Dialog message
     * @param actionText Action button text
     * @param onAction Action callback when user clicks the action button
     */
    fun showSubscriptionDialog(
        title: String? = null,
        message: String? = null,
        actionText: String? = null,
        onAction: (() -> Unit)? = null
    ) {
        // A new scope is created per call and never cancelled, so the work runs even if the caller
        // goes away, and the function returns before anything is shown.
        CoroutineScope(Dispatchers.Main).launch {
            // This flag is set only once the page has been opened, so an exception thrown by
            // onAction does not open the page a second time in the catch.
            var pageOpened = false
            try {
                val defaultTitle = title ?: "升级到专业版"
                // The resolved title and message reach only the two log lines. The message
                // actually shown depends solely on the build type.
                val defaultMessage = message ?: "您正在使用高级功能，需要订阅才能继续使用"
                
                // Log the showing of dialog
                Timber.d("[SubscriptionDialogManager] Would show subscription dialog: $defaultTitle")
                Timber.d("[SubscriptionDialogManager] Message: $defaultMessage")
                
                // 显示Toast
                if (BuildConfig.VERSION_TYPE == "debug") {
                    // Debug模式下显示"敬请期待订阅服务"提示
                    showFallbackToast("敬请期待订阅服务")
                } else {
                    // 其他版本显示"升级到专业版"提示
                    showFallbackToast("升级到专业版")
                }
                
                // 显示订阅服务页面
                openSubscriptionPage()
                
                pageOpened = true
                // Execute callback
                onAction?.invoke()
            } catch (e: Exception) {
                Timber.e(e, "[SubscriptionDialogManager] Failed to show subscription dialog")
                // If the failure came before the page opened, the catch shows the upgrade message
                // and tries opening the page once more.
                if (pageOpened) return@launch
                // 显示Toast
                showFallbackToast("升级到专业版")
                
                // 显示订阅服务页面
                openSubscriptionPage()
            }
        }
    }
    
    /**
     * 直接跳转到内部测试申请页面
     */
    fun openInternalTestPage() {
        try {
            // 尝试使用显式Intent打开ProfileActivity
            val intent = Intent().apply {
                setClass(context, ProfileActivity::class.java)
                // CLEAR_TOP removes any activities that sit above an existing instance of the
                // target in the task.
                setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                // This boolean extra is the only difference from openSubscriptionPage, which sends
                // show_subscription instead.
                putExtra("show_beta_application", true)
            }
            context.startActivity(intent)
            Timber.d("[SubscriptionDialogManager] Opening ProfileActivity with beta application sheet")
        } catch (e: Exception) {
            Timber.e(e, "[SubscriptionDialogManager] Failed to open ProfileActivity for internal test via setClass, trying backup")
            
            try {
                // 尝试使用包名和类名打开ProfileActivity
                val intent = Intent().apply {
                    // The fallback names the same activity by package and class strings rather
                    // than by class reference.
                    setClassName("com.cyderel.youyouai", "com.cyderel.youyouai.presentation.profile.ProfileActivity")
                    setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    putExtra("show_beta_application", true)
                }
                context.startActivity(intent)
                Timber.d("[SubscriptionDialogManager] Opening ProfileActivity with beta application sheet (backup)")
            } catch (e2: Exception) {
                Timber.e(e2, "[SubscriptionDialogManager] Failed to open ProfileActivity for internal test with both methods")
                
                // 显示Toast
                showFallbackToast("无法打开应用")
            }
        }
    }
    
    /**
     * 直接跳转到订阅页面
     */
    fun openSubscriptionPage() {
        try {
            // 尝试使用显式Intent打开ProfileActivity
            val intent = Intent().apply {
                setClass(context, ProfileActivity::class.java)
                setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                // Same two-step launch as openInternalTestPage, but flagged for the subscription
                // view.
                putExtra("show_subscription", true)
            }
            context.startActivity(intent)
            Timber.d("[SubscriptionDialogManager] Opening ProfileActivity with subscription dialog")
        } catch (e: Exception) {
            Timber.e(e, "[SubscriptionDialogManager] Failed to open ProfileActivity with setClass, trying alternative")
            
            try {
                // 尝试使用包名和类名打开ProfileActivity
                val intent = Intent().apply {
                    setClassName("com.cyderel.youyouai", "com.cyderel.youyouai.presentation.profile.ProfileActivity")
                    setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    putExtra("show_subscription", true)
                }
                context.startActivity(intent)
                Timber.d("[SubscriptionDialogManager] Opening ProfileActivity with setClassName (backup)")
            } catch (e2: Exception) {
                Timber.e(e2, "[SubscriptionDialogManager] Failed to open ProfileActivity with both methods")
                
                // 显示Toast
                showFallbackToast("无法打开应用")
            }
        }
    }
    
    /**
     * Show fallback toast message
     * @param message Toast message
     */
    fun showFallbackToast(message: String) {
        // Despite the name, no Toast is used. Every message, including the upgrade prompt, goes to
        // the keyboard message center with the ERROR type, and any exception raised there is
        // logged and dropped.
        try {
            // 只在用户主动选择预设词卡时才进行订阅检查
            Timber.d("[SubscriptionDialogManager] Not automatically showing subscription guide, will only check when user selects a preset")
            
            // 使用KeyboardMessageCenter显示消息
            KeyboardMessageCenter.showMessage(
                KeyboardMessage(message, KeyboardMessageType.ERROR),
                context
            )
            
            Timber.d("[SubscriptionDialogManager] Fallback message shown: $message (type=ERROR)")
        } catch (e: Exception) {
            Timber.e(e, "[SubscriptionDialogManager] Failed to show fallback message")
        }
    }
}
