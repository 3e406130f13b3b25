package com.cyderel.youyouai.ui.message

import kotlinx.coroutines.launch

/**
 * Hands toasts to the attached [AppToastOverlay] hosts. With no host attached, the latest message
 * waits in [pendingMessage] and the next host to attach shows it.
 */
object AppToastCenter {
    private const val TYPE_INFO = 0
    private const val TYPE_WARNING = 2
    private const val TYPE_ERROR = 3

    internal val hosts = LinkedHashSet<AppToastOverlay>()

    @Volatile
    var pendingMessage: AppToastMessage? = null
        private set

    fun showInfo(text: String) {
        showMessage(AppToastMessage(text, TYPE_INFO, 2000L))
    }

    fun showWarning(text: String) {
        showMessage(AppToastMessage(text, TYPE_WARNING, 3000L))
    }

    fun showMessage(message: AppToastMessage) {
        if (hosts.isEmpty()) {
            pendingMessage = message
            return
        }
        pendingMessage = null
        hosts.toList().forEach { host -> host.scope.launch { host.showMessage(message) } }
    }
}
