/*
 * Turns connectivity changes, HTTP error responses and request exceptions into on-screen error
 * messages shown through KeyboardMessageCenter. Each public notify method builds a detail text and
 * hands it to emit. Emit reads a developer flag from shared preferences: developers see the full
 * text, and everyone else sees only the default message for that call. Emit then launches on the
 * main dispatcher, where shouldDispatch drops a repeat of the last message inside the throttle
 * window unless the call is forced. The last hash and timestamp are state shared by every call,
 * and the mutex guards them on the unforced path.
 */
package com.cyderel.youyouai.data.network

import android.content.Context
import com.cyderel.youyouai.input.message.KeyboardMessage
import com.cyderel.youyouai.input.message.KeyboardMessageCenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import timber.log.Timber

object NetworkIssueNotifier {

    private const val DEFAULT_MESSAGE = "网络故障，请稍后再试"
    /**
     * Repeats of the same text closer together than this are suppressed. For a non-developer, two
     * HTTP errors 500 ms apart both become the default text, so the second is dropped, while a
     * third at 1600 ms is shown.
     */
    private const val THROTTLE_WINDOW_MS = 1_500L
    private const val BODY_PREVIEW_LIMIT = 512

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private val mutex = Mutex()
    private var lastMessageHash: Int = 0
    private var lastMessageTimestamp: Long = 0

    fun notifyConnectivityLost(context: Context? = null) {
        emit(message = "网络不可用，已切换到离线状态", context = context)
    }

    /**
     * Forcing means a restore notice is never throttled. Passing the same text as the default lets
     * non-developers see the restore notice instead of the generic failure text.
     */
    fun notifyConnectivityRestored(context: Context? = null) {
        emit(
            message = "网络已恢复",
            context = context,
            force = true,
            defaultMessage = "网络已恢复",
        )
    }

    fun notifyHttpError(
        url: String?,
        code: Int,
        message: String?,
        bodyPreview: String?,
        context: Context? = null,
    ) {
        // Builds text such as "HTTP 404 Not Found", followed by optional URL and body lines, with
        // the body cut to BODY_PREVIEW_LIMIT characters.
        val builder = StringBuilder("HTTP ").append(code)
        if (!message.isNullOrBlank()) {
            builder.append(" ").append(message.trim())
        }
        if (!url.isNullOrBlank()) {
            builder.append("\nURL: ").append(url)
        }
        if (!bodyPreview.isNullOrBlank()) {
            builder.append("\nBody: ").append(bodyPreview.take(BODY_PREVIEW_LIMIT))
        }
        emit(message = builder.toString(), context = context)
    }

    fun notifyNetworkFailure(
        url: String?,
        throwable: Throwable,
        context: Context? = null,
    ) {
        val builder = StringBuilder("网络请求失败")
        if (!url.isNullOrBlank()) {
            builder.append("\nURL: ").append(url)
        }
        // Only the exception's simple class name and trimmed message are included, not its stack
        // trace.
        builder.append("\n原因: ").append(throwable::class.java.simpleName)
        throwable.message?.takeIf { it.isNotBlank() }?.let {
            builder.append(" - ").append(it.trim())
        }
        emit(message = builder.toString(), context = context)
    }

    private fun emit(
        message: String,
        context: Context?,
        force: Boolean = false,
        defaultMessage: String = DEFAULT_MESSAGE,
        developerOnly: Boolean = false,
    ) {
        val appContext = context ?: getAppContext()
        val isDev = appContext.getSharedPreferences("youyou_ai_prefs", Context.MODE_PRIVATE)
            .getBoolean("user_is_dev", false)
        if (developerOnly && !isDev) {
            Timber.d("[NetworkIssueNotifier] Suppressed developer-only message")
            return
        }
        // For a developer, a blank message falls back to defaultMessage.
        val maskedMessage = if (isDev) {
            if (message.isBlank()) defaultMessage else message
        } else {
            defaultMessage
        }
        Timber.d("[NetworkIssueNotifier] Dispatching message (dev=%s): %s", isDev, maskedMessage)
        // Display is asynchronous, so emit returns before the throttle check runs and before
        // anything is shown.
        scope.launch {
            if (!shouldDispatch(maskedMessage, force)) {
                Timber.d("[NetworkIssueNotifier] Suppressed duplicate message: %s", maskedMessage)
                return@launch
            }
            // 只有当消息不为空时才显示
            if (maskedMessage.isNotBlank()) {
                KeyboardMessageCenter.showMessage(
                    KeyboardMessage.error(text = maskedMessage),
                    appContext,
                )
            }
        }
    }

    private suspend fun shouldDispatch(message: String, force: Boolean): Boolean {
        if (force) {
            updateThrottleWindow(message)
            return true
        }
        return mutex.withLock {
            val now = System.currentTimeMillis()
            val hash = message.hashCode()
            // A message goes out if the window has elapsed or its text differs from the last one.
            // Only emitted messages move the window, so suppressed repeats do not extend it.
            val shouldEmit = now - lastMessageTimestamp >= THROTTLE_WINDOW_MS || hash != lastMessageHash
            if (shouldEmit) {
                lastMessageTimestamp = now
                lastMessageHash = hash
            }
            shouldEmit
        }
    }

    /**
     * Called only on the forced path, outside the mutex, so a forced message also starts a new
     * window for unforced repeats of the same text.
     */
    private fun updateThrottleWindow(message: String) {
        lastMessageTimestamp = System.currentTimeMillis()
        lastMessageHash = message.hashCode()
    }

}
