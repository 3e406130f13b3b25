/*
 * Tracks one AI reply at a time and reports what the user did with it. startSession must come
 * first: it stores the usage id and reply time and starts a one-minute timer on the main thread.
 * trackUserAction reports at most one action per session, with the milliseconds since the reply,
 * through an IO coroutine. When nothing was reported, the timer reports "timeout" and
 * cleanupCurrentSession reports "none". A daily usage count is read from preferences once, at
 * construction.
 */
package com.cyderel.youyouai.manager

import android.content.Context
import android.view.ContextThemeWrapper
import com.cyderel.youyouai.data.network.YouYouApiClient
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * 使用反馈管理器
 *
 * 负责管理AI回复后的用户行为追踪：
 * - 启动1分钟超时定时器（超时自动记录"timeout"反馈）
 * - 追踪用户操作行为（如 none/timeout）
 * - 计算从AI回复到用户操作的响应时间
 * - 每日使用次数统计
 * - 异步上报反馈到服务端
 *
 * 反馈类型：
 * - none: 会话清理时用户未采取任何操作
 * - timeout: 1分钟超时未操作
 *
 * 技术特点：
 * - 协程异步上报，不阻塞UI
 * - 使用 SharedPreferences 读取每日使用次数
 * - 防重复上报机制（hasTrackedAction标志）
 *
 * @property context 应用上下文
 */
class UsageFeedbackManager(context: ContextThemeWrapper) {

    /**
     * Kept as a plain Context for the preference reads in recordFeedback.
     */
    private val context: Context = context

    private val apiClient = YouYouApiClient.getInstance(context)

    /**
     * Network reports run here; the SupervisorJob keeps one failed report from cancelling the
     * other launched coroutines.
     */
    private val ioScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * The timer runs on the main dispatcher, so its flag check and the call it makes happen on the
     * main thread.
     */
    private val mainScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    // 反馈定时器
    internal var feedbackTimerJob: Job? = null

    // 当前会话的 usageId
    internal var currentUsageId: String? = null

    // AI 回复开始时间
    internal var responseTimestamp: Long? = null

    // 当前请求是否已经上报过行为（避免重复写入后端）
    internal var hasTrackedAction: Boolean = false

    // 每日使用次数
    private val usagePrefs =
        context.getSharedPreferences("usage_feedback_prefs", Context.MODE_PRIVATE)
    /**
     * Only loadDailyUsage assigns this; nothing here increments or saves it.
     */
    private var dailyUsageCount: Int = 0

    init {
        loadDailyUsage()
    }

    private fun getTodayDateString(): String {
        val calendar = Calendar.getInstance()
        // Calendar months are zero-based, hence the +1, and no padding is added, so the fifth of
        // March gives "year-3-5".
        return "${calendar.get(Calendar.YEAR)}-${calendar.get(Calendar.MONTH) + 1}-${calendar.get(Calendar.DAY_OF_MONTH)}"
    }

    private fun loadDailyUsage() {
        val today = getTodayDateString()
        val lastUsageDate = usagePrefs.getString("last_usage_date", "")

        // A missing or earlier stored date never matches today's string, so the count starts again
        // at 0.
        dailyUsageCount = if (lastUsageDate != today) {
            // 新的一天，重置计数
            0
        } else {
            // 同一天，加载已有计数
            usagePrefs.getInt("daily_usage", 0)
        }

        // The limit of 5 appears only in this log text.
        Timber.d("📊 当前每日使用次数: $dailyUsageCount/5")
    }

    /**
     * 提交用户反馈到服务端
     */
    private suspend fun recordFeedback(
        usageId: String,
        actionType: String,
        reactionTimeMs: Int,
        selectedText: String?
    ): Result<Unit> {
        return try {
            // A failed preference read is turned into an empty token, so it is handled by the same
            // early failure as a missing token.
            val token = try {
                val prefs = context.getSharedPreferences("youyou_ai_prefs", Context.MODE_PRIVATE)
                prefs.getString("auth_token", null) ?: ""
            } catch (e: Exception) {
                Timber.e(e, "获取认证令牌失败")
                ""
            }
            if (token.isEmpty()) {
                // This returns from the whole function, before any network call is made.
                return Result.failure(Exception("未找到认证令牌"))
            }

            val result = apiClient.recordFeedback(
                token = token,
                usageId = usageId,
                action = actionType,
                duration = reactionTimeMs,
                selectedContent = selectedText
            )

            if (result.isSuccess) {
                Result.success(Unit)
            } else {
                // Only the message of the client's failure is kept, in a new exception.
                Result.failure(Exception(result.exceptionOrNull()?.message ?: "记录反馈失败"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * 开始使用会话：收到回复请求的 usageId 时调用。
     * Resets the usage id, the reply timestamp and the tracked flag, and restarts the 1-minute
     * feedback timer.
     */
    fun startSession(usageId: String) {
        val now = System.currentTimeMillis()
        currentUsageId = usageId
        responseTimestamp = now
        hasTrackedAction = false
        Timber.d("📊 开始使用会话: $usageId")
        // 重新启动反馈计时器
        feedbackTimerJob?.cancel()
        feedbackTimerJob = null
        startFeedbackTimer()
    }

    /**
     * 追踪用户行为（用户在 1 分钟内的操作类型）
     */
    fun trackUserAction(actionType: String, selectedText: String? = null) {
        val usageId = currentUsageId
        val startTime = responseTimestamp

        if (usageId != null && startTime != null) {
            if (hasTrackedAction) {
                Timber.d("📊 行为已上报，忽略重复 action=$actionType usageId=$usageId")
                return
            }
            // The flag is set before the launch, so a later user action or timer firing for the
            // same session is dropped.
            hasTrackedAction = true
            val reactionTime = System.currentTimeMillis() - startTime
            // A negative difference, from a clock moved back, becomes 0. For example, a reply at
            // 1000 and an action at 4500 give 3500.
            val reactionTimeMs =
                if (reactionTime < 0) {
                    0
                } else {
                    reactionTime.toInt()
                }

            Timber.d("📊 追踪用户行为: $actionType 于 ${reactionTimeMs}ms 后 (usageId=$usageId)")

            // 停止定时器
            feedbackTimerJob?.cancel()
            feedbackTimerJob = null

            // 异步记录到服务端
            ioScope.launch {
                val result = recordFeedback(
                    usageId = usageId,
                    actionType = actionType,
                    reactionTimeMs = reactionTimeMs,
                    selectedText = selectedText
                )

                if (result.isSuccess) {
                    Timber.d("✅ 反馈记录成功 action=$actionType usageId=$usageId")
                } else {
                    Timber.e(
                        result.exceptionOrNull(),
                        "❌ 反馈记录失败 action=$actionType usageId=$usageId"
                    )
                }
            }
        } else {
            Timber.w("📊 无法追踪用户行为: usageId=$usageId, timestamp=$startTime")
        }
    }

    /**
     * 反馈定时器（1 分钟无操作则记为 timeout）
     */
    private fun startFeedbackTimer() {
        feedbackTimerJob = mainScope.launch {
            delay(60 * 1000L) // 1 分钟
            // This repeats the check in trackUserAction, so a session that already reported skips
            // the timeout.
            if (!hasTrackedAction) {
                trackUserAction("timeout")
            }
        }
    }

    /**
     * 清理当前作用域状态
     * 说明：不主动取消 ioScope
     */
    fun cleanupCurrentSession() {
        // The "none" report has to come before the fields are cleared, because trackUserAction
        // needs the id and timestamp.
        if (currentUsageId != null && !hasTrackedAction) {
            trackUserAction("none")
        }
        // 仅取消定时器，保留 ioScope 复用
        feedbackTimerJob?.cancel()
        feedbackTimerJob = null
        // With both values null, a later trackUserAction only logs a warning until startSession
        // runs again.
        currentUsageId = null
        responseTimestamp = null
        hasTrackedAction = false
    }
}
