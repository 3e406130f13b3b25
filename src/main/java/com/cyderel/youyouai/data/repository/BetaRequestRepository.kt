/*
 * Serves the signed-in user's beta-access request status and internal test status, each cached in
 * memory for 30 seconds, and submits new beta requests. Every call first reads the auth token from
 * preferences and fails with "未登录" when none is stored. One mutex guards both caches, so fetches
 * run one at a time, and a successful submission empties the request-status cache. The internal
 * test flag is also written to shared preferences.
 */
package com.cyderel.youyouai.data.repository

import android.content.Context
import com.cyderel.youyouai.data.local.YouYouPreferences
import com.cyderel.youyouai.data.network.BetaRequestCreateRequest
import com.cyderel.youyouai.data.network.BetaRequestStatusResponse
import com.cyderel.youyouai.data.network.BetaRequestSubmitResponse
import com.cyderel.youyouai.data.network.InternalTestStatusResponse
import com.cyderel.youyouai.data.network.YouYouApiClient
import com.cyderel.youyouai.manager.AccessStatusManager
import kotlinx.coroutines.sync.withLock

/**
 * 内测资格申请 Repository
 *
 * 功能：
 * - 提交内测资格申请
 * - 查询申请状态
 * - 查询内侧测试状态
 * - 内存缓存管理（30秒缓存）
 */
class BetaRequestRepository(context: Context) {

    private val preferences = YouYouPreferences(context)
    private val apiClient = YouYouApiClient.getInstance(context)
    private val accessStatusManager = AccessStatusManager.getInstance(context)

    // 缓存（30秒）
    private var cachedStatus: BetaRequestStatusResponse? = null
    private var lastStatusFetchTime: Long = 0
    /**
     * The network call runs while this lock is held, so concurrent callers wait for the first
     * fetch instead of sending duplicate requests.
     */
    private val cacheMutex = kotlinx.coroutines.sync.Mutex()

    private var cachedInternalStatus: InternalTestStatusResponse? = null
    private var lastInternalFetchTime: Long = 0

    companion object {
        private const val CACHE_DURATION_MS = 30000L // 30秒
    }

    /**
     * 获取申请状态（带缓存）
     */
    suspend fun fetchStatus(forceRefresh: Boolean): Result<BetaRequestStatusResponse> {
        // Without a token the call fails before the lock or cache is touched.
        val authToken = preferences.getAuthToken()
            ?: return Result.failure(Exception("未登录"))

        cacheMutex.withLock {
            // The timestamp is taken before the request, so a response that arrives at 5000 ms
            // stays fresh only until 30000 ms after the call began.
            val now = System.currentTimeMillis()
            // 检查缓存
            if (!forceRefresh &&
                cachedStatus != null &&
                now - lastStatusFetchTime < CACHE_DURATION_MS) {
                return Result.success(cachedStatus!!)
            }

            // 从 API 获取状态
            val result = apiClient.getBetaRequestStatus(authToken)
            // A failed fetch leaves the previous cache entry and its timestamp in place.
            result.onSuccess { status ->
                cachedStatus = status
                lastStatusFetchTime = now
            }
            return result
        }
    }

    /**
     * 提交申请
     */
    suspend fun submitBetaRequest(title: String, content: String): Result<BetaRequestSubmitResponse> {
        val authToken = preferences.getAuthToken()
            ?: return Result.failure(Exception("未登录"))

        // The title goes into reason and the content into source.
        val request = BetaRequestCreateRequest(
            reason = title,
            source = content
        )

        val result = apiClient.submitBetaRequest(authToken, request)
        // Only the request-status cache is emptied; the internal test status cache keeps its
        // value.
        result.onSuccess {
            // 刷新访问状态
            accessStatusManager.refreshStatus(authToken)
            // 清除缓存
            cacheMutex.withLock {
                cachedStatus = null
                lastStatusFetchTime = 0
            }
        }
        return result
    }

    /**
     * 获取内侧测试状态（带缓存）
     */
    suspend fun fetchInternalTestStatus(forceRefresh: Boolean): Result<InternalTestStatusResponse> {
        val authToken = preferences.getAuthToken()
            ?: return Result.failure(Exception("未登录"))

        cacheMutex.withLock {
            val now = System.currentTimeMillis()
            // 检查缓存
            if (!forceRefresh &&
                cachedInternalStatus != null &&
                now - lastInternalFetchTime < CACHE_DURATION_MS) {
                return Result.success(cachedInternalStatus!!)
            }

            // 从 API 获取状态
            val result = apiClient.getInternalTestStatus(authToken)
            result.onSuccess { status ->
                cachedInternalStatus = status
                lastInternalFetchTime = now

                // 同时保存到本地
                val androidOpen = status.androidInternalTestOpen ?: status.internalTestOpen
                val editor = preferences.prefs.edit()
                editor.putBoolean("android_internal_test_open", androidOpen)
                // apply() writes to disk asynchronously and does not return a success result.
                editor.apply()
            }
            return result
        }
    }
}
