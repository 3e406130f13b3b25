package com.cyderel.youyouai.input.message

import android.content.Context
import android.widget.Toast
import androidx.core.content.ContextCompat
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/** 键盘消息中心 */
object KeyboardMessageCenter {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private val mutex = Mutex()
    private val hosts = CopyOnWriteArraySet<KeyboardMessageHost>()
    /**
     * Holds up to four pending messages; when full the oldest is dropped, so a burst keeps only
     * the newest.
     */
    private val messages = MutableSharedFlow<KeyboardMessage>(
        extraBufferCapacity = 4,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    init {
        // One collector for the object's lifetime, on the main thread, hands each message to every
        // host.
        scope.launch {
            messages.collect { message ->
                hosts.forEach { host ->
                    host.showMessage(message)
                }
            }
        }
    }

    /** 显示消息 */
    fun showMessage(message: KeyboardMessage, context: Context?) {
        // With no host registered, the message falls back to a Toast and is dropped when context
        // is null.
        if (hosts.isEmpty()) {
            context?.let { nonNullContext ->
                val executor = ContextCompat.getMainExecutor(nonNullContext)
                // INFO shows briefly, WARNING and ERROR stay longer.
                val duration = when (message.type) {
                    KeyboardMessageType.INFO -> Toast.LENGTH_SHORT
                    KeyboardMessageType.WARNING, KeyboardMessageType.ERROR -> Toast.LENGTH_LONG
                }
                // The Toast is shown on the main thread whichever thread the caller is on.
                executor.execute {
                    Toast.makeText(nonNullContext, message.text, duration).show()
                }
            }
        } else {
            if (!messages.tryEmit(message)) {
                scope.launch {
                    messages.emit(message)
                }
            }
        }
    }

    /** 注册宿主 */
    suspend fun registerHost(host: KeyboardMessageHost) {
        mutex.withLock {
            hosts.add(host)
        }
    }

    /** 注销宿主 */
    suspend fun unregisterHost(host: KeyboardMessageHost) {
        mutex.withLock {
            hosts.remove(host)
        }
        host.clearMessage()
    }
}
