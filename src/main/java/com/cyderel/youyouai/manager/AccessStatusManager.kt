/*
 * Keeps one process-wide copy of the user's access status in memory and in SharedPreferences, and
 * tells listeners when it changes. refreshStatus fetches from the API on an IO coroutine, with
 * optional retries and a one-minute reuse window. Each success is written through saveToPrefs and
 * pushed to notifyListeners. Failures are turned into a user-facing keyboard message by
 * showErrorMessage. getCachedStatus falls back to loadFromPrefs when memory is empty, and
 * markLikelyExhausted edits the cached quota locally without a network call.
 */
package com.cyderel.youyouai.manager

import android.content.Context
import android.content.SharedPreferences
import com.cyderel.youyouai.data.network.AccessStatusResponse
import com.cyderel.youyouai.data.network.YouYouApiClient
import com.cyderel.youyouai.input.message.KeyboardMessage
import com.cyderel.youyouai.input.message.KeyboardMessageCenter
import com.cyderel.youyouai.input.message.KeyboardMessageType
import com.google.gson.Gson
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Access Status Manager
 * 
 * Caches the user's access status, persists it to SharedPreferences
 * and notifies registered listeners when it changes.
 */
class AccessStatusManager(private val context: Context) {
    
    companion object {
        /**
         * Volatile plus the second null check inside synchronized makes getInstance double-checked
         * locking, so concurrent first calls still build only one instance.
         */
        @Volatile
        private var INSTANCE: AccessStatusManager? = null

        private const val RETRY_DELAY_MS = 1000L

        fun getInstance(context: Context): AccessStatusManager =
            INSTANCE ?: synchronized(this) {
                // The application context is stored rather than the caller's, so the singleton
                // does not hold on to an Activity or Service.
                INSTANCE ?: AccessStatusManager(context.applicationContext).also { INSTANCE = it }
            }
    }
    
    private val sharedPreferences: SharedPreferences = context.getSharedPreferences("access_status_prefs", Context.MODE_PRIVATE)
    private val apiClient = YouYouApiClient.getInstance(context)
    private val gson = Gson()
    /**
     * Refresh work runs on this IO scope, so callbacks and listeners fired from a network refresh
     * arrive on an IO thread, not the main thread.
     */
    private val scope = CoroutineScope(Dispatchers.IO)
    
    /**
     * Written only inside this class but readable across the module; starts null, and
     * refreshStatus does not read preferences, so a new instance goes to the network until
     * getCachedStatus has loaded them.
     */
    internal var cachedStatus: AccessStatusResponse? = null
        private set
    /**
     * Epoch milliseconds of the last successful fetch, or of the stored copy after loadFromPrefs;
     * 0 means never.
     */
    private var lastUpdateTime = 0L
    /**
     * Keyed by an owner object, so putting again with the same key replaces that owner's listener
     * instead of adding a second one.
     */
    internal val statusListeners = ConcurrentHashMap<Any, (AccessStatusResponse?) -> Unit>()
    
    /**
     * Refresh access status from server
     *
     * @param maxRetries how many more times a failed request is repeated (1 s apart) before the
     * failure is reported
     */
    fun refreshStatus(
        token: String,
        maxRetries: Int = 0,
        forceRefresh: Boolean = false,
        callback: ((AccessStatusResponse?, Exception?) -> Unit)? = null
    ) {
        // A blank token fails at once on the caller's thread without touching the cache or showing
        // a message.
        if (token.isBlank()) {
            val errorMessage = "Token is null or empty"
            Timber.e("[AccessStatusManager] Cannot refresh status: token is null or empty")
            callback?.invoke(null, Exception(errorMessage))
            return
        }
        
        Timber.d("[AccessStatusManager] Refreshing access status with token: ***")
        
        val currentTime = System.currentTimeMillis()
        // Cache window example: lastUpdateTime 1_000_000 and now 1_050_000 gives 50_000 ms, which
        // reuses the cache; at 1_070_000 the gap is 70_000 > 60_000, so it refetches.
        val needsRefresh = forceRefresh || 
                          cachedStatus == null || 
                          (currentTime - lastUpdateTime) > 60000 // 1 minute cache
        
        if (needsRefresh) {
            Timber.d("[AccessStatusManager] Refreshing access status...")
            
            scope.launch {
                try {
                    var result = apiClient.getAccessStatus(token)
                    var retries = 0
                    // getAccessStatus reports failure through Result rather than throwing, so
                    // retries loop on isFailure; maxRetries = 2 allows up to three calls and 2 s
                    // of added delay.
                    while (result.isFailure && retries < maxRetries) {
                        retries++
                        Timber.w("[AccessStatusManager] Retrying access status ($retries/$maxRetries)")
                        delay(RETRY_DELAY_MS)
                        result = apiClient.getAccessStatus(token)
                    }
                    
                    if (result.isSuccess) {
                        val status = result.getOrThrow()
                        cachedStatus = status
                        // The time is taken after the fetch finishes, so the one-minute window
                        // counts from the response, not from the request.
                        lastUpdateTime = System.currentTimeMillis()
                        
                        // Save to preferences
                        saveToPrefs(status, lastUpdateTime)
                        
                        // Notify listeners
                        notifyListeners(status)
                        
                        Timber.d("[AccessStatusManager] Access status refreshed successfully: ${status.accessType}")
                        
                        callback?.invoke(status, null)
                    } else {
                        val throwable = result.exceptionOrNull()
                        // A Throwable that is not an Exception is wrapped so that showErrorMessage
                        // and the callback always get an Exception.
                        val exception = throwable as? Exception ?: Exception(throwable?.message ?: "Unknown error")
                        
                        Timber.e(exception, "[AccessStatusManager] Failed to refresh access status")
                        // A failed Result never falls back to the cached status; only the
                        // thrown-exception path below does.
                        showErrorMessage(exception)
                        callback?.invoke(null, exception)
                    }
                } catch (e: Exception) {
                    Timber.e(e, "[AccessStatusManager] Failed to refresh access status")
                    showErrorMessage(e)
                    
                    // Handle network errors gracefully
                    when {
                        // Only thrown IOExceptions or messages containing "timeout" return the old
                        // cached status, as a success with a null error; every other exception
                        // reaches the callback as an error.
                        e is IOException || e.message?.contains("timeout", ignoreCase = true) == true -> {
                            Timber.w("[AccessStatusManager] Network error, returning cached status if available")
                            if (cachedStatus != null) {
                                callback?.invoke(cachedStatus, null)
                            } else {
                                callback?.invoke(null, e)
                            }
                        }
                        else -> callback?.invoke(null, e)
                    }
                }
            }
        } else {
            Timber.d("[AccessStatusManager] Using cached status, no refresh needed")
            
            // Return cached status immediately
            cachedStatus?.let {
                // Listeners are re-notified even though nothing changed, so registrants get the
                // current value on every refresh request.
                notifyListeners(it)
                callback?.invoke(it, null)
            }
        }
    }
    
    /**
     * Mark the cached quota as exhausted for 'none' users.
     */
    fun markLikelyExhausted() {
        // With nothing cached there is nothing to mark, so this is a no-op rather than a fetch.
        val status = cachedStatus ?: return
        val quota = status.dailyQuota

        // Only "none" users with a quota object are changed; other access types, or a null quota,
        // leave the cache as is.
        if (status.accessType == "none" && quota != null) {
            val exhaustedQuota = quota.copy(remaining = 0)
            val updatedStatus = status.copy(dailyQuota = exhaustedQuota)
            cachedStatus = updatedStatus
            // The old lastUpdateTime is kept, so this local edit does not extend the one-minute
            // window before the next real fetch.
            saveToPrefs(updatedStatus, lastUpdateTime)
            notifyListeners(updatedStatus)
            Timber.d("[AccessStatusManager] Marked quota as exhausted for 'none' user")
        } else if (status.accessType == "free_total") {
            Timber.d("[AccessStatusManager] Skipping quota exhaustion for 'free_total' user (unlimited access)")
        }
    }

    /**
     * Save access status to SharedPreferences
     */
    private fun saveToPrefs(status: AccessStatusResponse, updateTime: Long) {
        try {
            // The whole status is stored as Gson JSON next to its time; loadFromPrefs needs both
            // keys, and a time above 0, to accept it.
            val json = gson.toJson(status)
            
            with(sharedPreferences.edit()) {
                putString("access_status", json)
                putLong("last_update_time", updateTime)
                // apply writes to disk asynchronously, so a crash right after may lose the write,
                // while in-memory state is already updated.
                apply()
            }
            
            Timber.d("[AccessStatusManager] Saved status to preferences")
        } catch (e: Exception) {
            Timber.e(e, "[AccessStatusManager] Failed to save status to preferences")
        }
    }

    /**
     * Notify status listeners
     */
    private fun notifyListeners(status: AccessStatusResponse) {
        // Each listener is called in its own try, so one that throws does not stop the others from
        // being notified.
        statusListeners.values.forEach { listener ->
            try {
                listener(status)
            } catch (e: Exception) {
                Timber.e(e, "[AccessStatusManager] Error notifying listener")
            }
        }
    }

    /**
     * Show error message to user
     * @param exception Exception that caused the error
     */
    private fun showErrorMessage(exception: Exception) {
        // A non-blank backend message from an ApiRequestException wins over everything else.
        val backendMsg = (exception as? ApiRequestException)
            ?.backendMessage
            ?.takeIf { it.isNotBlank() }

        val code = (exception as? ApiRequestException)?.statusCode
        // A known status code of an API error wins over matching the exception text
        val codeMsg = backendMsg ?: when (code) {
            401 -> "认证失败，请重新登录"
            402 -> "额度已用尽，请订阅继续使用"
            403 -> "权限不足，请检查订阅状态"
            404 -> "用户未找到，请重新登录"
            429 -> "请求过于频繁，请稍后再试"
            else -> null
        }
        // Text matching runs top to bottom, so a message containing both "timeout" and "401"
        // yields the timeout text, and any IOException counts as a network failure before the code
        // checks are tried.
        val msg = codeMsg ?: when {
            exception.message?.contains("timeout", ignoreCase = true) == true -> "网络超时，请重试"
            exception.message?.contains("network", ignoreCase = true) == true || exception is IOException -> "网络连接失败，请检查网络设置"
            exception.message?.contains("404", ignoreCase = true) == true -> "用户未找到，请重新登录"
            exception.message?.contains("401", ignoreCase = true) == true -> "认证失败，请重新登录"
            exception.message?.contains("403", ignoreCase = true) == true -> "权限不足，请检查订阅状态"
            exception.message?.contains("402", ignoreCase = true) == true -> "额度已用尽，请订阅继续使用"
            exception.message?.contains("429", ignoreCase = true) == true -> "请求过于频繁，请稍后再试"
            // Unmatched messages are shown verbatim after a fixed prefix; only a null or blank
            // message gets the unknown-error text.
            !exception.message.isNullOrBlank() -> "获取访问状态失败：${exception.message}"
            else -> "获取访问状态失败：未知错误"
        }

        Timber.d("[AccessStatusManager] Preparing to show keyboard message: $msg")
        
        // The message is shown from a new main-thread coroutine, because refresh failures are
        // reported from the IO scope.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                Timber.d("[AccessStatusManager] Showing message on main thread")
                KeyboardMessageCenter.showMessage(
                    KeyboardMessage(
                        type = KeyboardMessageType.INFO,
                        text = msg
                    ),
                    context = context
                )
                Timber.d("[AccessStatusManager] Message dispatched successfully: $msg")
            } catch (e: Exception) {
                Timber.e(e, "[AccessStatusManager] Failed to dispatch message")
            }
        }
    }
    
    /**
     * Get cached status
     */
    fun getCachedStatus(): AccessStatusResponse? {
        Timber.d("[AccessStatusManager] getCachedStatus called, cachedStatus is null: ${cachedStatus == null}")
        
        // Memory is preferred; preferences are read only while nothing is cached, and a successful
        // read is kept for later calls.
        if (cachedStatus == null) {
            Timber.d("[AccessStatusManager] Loading from preferences...")
            loadFromPrefs()
            Timber.d("[AccessStatusManager] After loading from prefs, cachedStatus is null: ${cachedStatus == null}")
        }
        
        cachedStatus?.let {
            Timber.d("[AccessStatusManager] Returning cached status: accessType=${it.accessType}, dailyQuota=${it.dailyQuota}")
        } ?: run {
            Timber.d("[AccessStatusManager] No cached status available, returning null")
        }
        
        return cachedStatus
    }
    
    /**
     * Load status from SharedPreferences
     */
    private fun loadFromPrefs() {
        try {
            val statusJson = sharedPreferences.getString("access_status", null)
            val updateTime = sharedPreferences.getLong("last_update_time", 0L)
            
            Timber.d("[AccessStatusManager] loadFromPrefs: statusJson is null: ${statusJson == null}, updateTime: $updateTime")
            
            // Both the JSON and a positive update time are needed; if either is missing,
            // cachedStatus stays null.
            if (statusJson != null && updateTime > 0) {
                // A malformed stored string makes Gson throw, which the catch below logs while
                // cachedStatus stays null.
                cachedStatus = gson.fromJson(statusJson, AccessStatusResponse::class.java)
                lastUpdateTime = updateTime
                Timber.d("[AccessStatusManager] Loaded status from preferences: accessType=${cachedStatus?.accessType}, dailyQuota=${cachedStatus?.dailyQuota}")
            } else {
                Timber.d("[AccessStatusManager] No valid status in preferences")
            }
        } catch (e: Exception) {
            Timber.e(e, "[AccessStatusManager] Failed to load status from preferences")
        }
    }
}
