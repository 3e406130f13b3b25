/*
 * Wraps each backend endpoint in a suspend function that returns a Kotlin Result instead of
 * throwing. Public methods build the request, usually add a "Bearer " prefix to the token, and
 * pass a lambda that creates a Retrofit Call to executeApiCall. executeApiCall runs that lambda
 * and the network exchange on the IO dispatcher. It maps a 2xx response with a body to success,
 * and an empty body, a non-2xx status or any thrown exception to failure. The NetworkClient and
 * its services are created lazily on first use. getInstance shares one instance, built from the
 * application context.
 */
package com.cyderel.youyouai.data.network

import android.content.Context
import android.util.Log
import com.cyderel.youyouai.utils.PlatformContextPayload
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.awaitResponse

/**
 * YouYouAI API 客户端
 *
 * 提供所有 API 调用的统一接口
 * - 统一的错误处理
 * - 响应数据校验
 */
class YouYouApiClient(private val context: Context) {

    /**
     * NetworkClient is built on the first call that needs it, not when the client is constructed;
     * Kotlin's default lazy is synchronized, so concurrent first calls still create only one.
     */
    private val networkClient by lazy {
        NetworkClient(context)
    }

    /**
     * Reading apiService the first time also forces networkClient to initialize; after that the
     * same service object is reused by every endpoint except getAccessStatus.
     */
    private val apiService by lazy {
        networkClient.apiService
    }

    private val TAG = "YouYouApiClient"

    // ==================== 认证相关 ====================

    /**
     * 发送手机验证码
     */
    suspend fun sendPhoneCode(phone: String): Result<PhoneCodeResponse> = run {
        // The number is normalized outside the lambda so the same normalized value is sent and
        // also appears in the log label.
        val normalized = normalizePhoneNumber(phone)
        executeApiCall(
            apiCall = {
                apiService.sendPhoneCode(SendCodeRequest(normalized))
            },
            errorMessage = "发送验证码 - $normalized"
        )
    }

    /**
     * 手机号登录（body 含 phone、code）
     * 自动补全号码为 E.164
     */
    suspend fun phoneLogin(phone: String, code: String): Result<LoginResponse> = run {
        val normalizedPhone = normalizePhoneNumber(phone)
        // platformContext is computed inside the lambda, so on the IO dispatcher at call time;
        // when Build.VERSION.RELEASE is blank the request carries a null platformContext,
        // otherwise RELEASE "14" with SDK_INT 34 yields version "14 (API 34)".
        executeApiCall(
            apiCall = {
                val platformContext = android.os.Build.VERSION.RELEASE
                    ?.trim()
                    ?.takeIf { it.isNotEmpty() }
                    ?.let { android_sdk ->
                        PlatformContextPayload(
                            OS = "Android",
                            version = "$android_sdk (API ${android.os.Build.VERSION.SDK_INT})"
                        )
                    }
                apiService.phoneLogin(
                    PhoneLoginRequest(
                        phone = normalizedPhone,
                        code = code,
                        platformContext = platformContext
                    )
                )
            },
            errorMessage = "手机号登录 - $normalizedPhone"
        )
    }

    /**
     * 归一化手机号为 E.164
     * - 已带 + 则只保留数字
     * - 纯数字且无 86 前缀（11 位）则补 +86
     * - 纯数字且以 86 开头（知 86+11位）则补 +
     */
    private fun normalizePhoneNumber(phone: String): String {
        // Trimming first means leading spaces cannot hide a "+" from the check below.
        val trimmed = phone.trim()
        if (trimmed.startsWith("+")) {
            // Everything after "+" that is not a digit is dropped, so "+86 138-0000-0000" becomes
            // "+8613800000000"; if no digits remain, as with "+" alone, the trimmed input is
            // returned unchanged.
            val digits = trimmed.drop(1).filter { it.isDigit() }
            return if (digits.isEmpty()) trimmed else "+$digits"
        }
        // Without "+", separators are stripped the same way; an empty or digit-free input ends up
        // as just "+86".
        val digits = trimmed.filter { it.isDigit() }
        return when {
            // A 13-digit "8613800000000" only gains "+", while an 11-digit "13800000000" gains
            // "+86"; an 11-digit number that itself begins with 86 fails the length test and also
            // gains "+86".
            digits.startsWith("86") && digits.length > 11 -> "+$digits"
            else -> "+86$digits"
        }
    }

    // ==================== 个人信息相关 ====================

    /**
     * 获取用户信息
     */
    suspend fun getUserInfo(token: String): Result<UserInfoResponse> = executeApiCall(
        apiCall = {
            apiService.getUserInfo("Bearer $token")
        },
        errorMessage = "获取用户信息"
    )

    /** 获取 App 版本/更新检查后端返回 */
    suspend fun getAppVersion(): Result<AppVersionResponse> = executeApiCall(
        apiCall = { apiService.getAppVersion() },
        errorMessage = "获取 App 版本信息"
    )

    /**
     * 注销账户
     */
    suspend fun deactivateAccount(token: String): Result<AccountDeactivationResponse> = executeApiCall(
        apiCall = {
            apiService.deactivateAccount("Bearer $token")
        },
        errorMessage = "注销账户"
    )

    /**
     * 获取访问状态（区分内测用户和普通用户）
     */
    suspend fun getAccessStatus(token: String): Result<AccessStatusResponse> = run {
        // Logs with a literal tag string equal to TAG rather than the TAG field.
        android.util.Log.d("YouYouApiClient", "📡 getAccessStatus called")
        // Uses the separate apiServiceWithoutAuth from NetworkClient, with "Bearer " plus the
        // token passed explicitly as the call argument.
        val serviceWithoutAuth = networkClient.apiServiceWithoutAuth
        // Creating the Call inside the lambda does not send anything; the request only goes out
        // when executeApiCall awaits it, after the second log line.
        executeApiCall(
            apiCall = {
                // 直接使用Bearer Token认证
                val call = serviceWithoutAuth.getAccessStatus("Bearer $token")
                android.util.Log.d("YouYouApiClient", "📡 Created API call for getAccessStatus")
                call
            },
            errorMessage = "获取访问状态"
        )
    }

    // ==================== 内测用户相关 ====================

    /**
     * 获取内测开关状态（返回当前功能开放状态）
     */
    suspend fun getInternalTestStatus(token: String): Result<InternalTestStatusResponse> = executeApiCall(
        apiCall = {
            apiService.getInternalTestStatus("Bearer $token")
        },
        errorMessage = "获取内测开关状态"
    )

    /**
     * 获取内测申请状态（返回当前用户的申请状态）
     */
    suspend fun getBetaRequestStatus(token: String): Result<BetaRequestStatusResponse> = executeApiCall(
        apiCall = {
            apiService.getBetaRequestStatus("Bearer $token")
        },
        errorMessage = "获取内测申请状态"
    )

    /**
     * 提交内测申请
     */
    suspend fun submitBetaRequest(
        token: String,
        request: BetaRequestCreateRequest
    ): Result<BetaRequestSubmitResponse> = executeApiCall(
        apiCall = {
            apiService.submitBetaRequest("Bearer $token", request)
        },
        errorMessage = "提交内测申请"
    )

    // ==================== 订阅相关 ====================

    /**
     * 获取产品列表
     */
    suspend fun getProducts(): Result<ProductsResponse> = executeApiCall(
        apiCall = {
            apiService.getProducts()
        },
        errorMessage = "获取产品列表"
    )

    /** 微信 JSAPI 支付下单。 */
    suspend fun createWechatJsapiOrder(token: String, productId: String): Result<WechatJsapiOrderResponse> = run {
        // The request object is built once before executeApiCall and captured by the lambda.
        val request = WechatJsapiOrderRequest(productId = productId)
        executeApiCall(
            apiCall = { apiService.createWechatJsapiOrder("Bearer $token", request) },
            errorMessage = "创建微信 JSAPI 订单"
        )
    }

    /** 查询微信订单入账状态。 */
    suspend fun getWechatJsapiOrderStatus(token: String, orderId: String): Result<WechatJsapiOrderStatusResponse> = executeApiCall(
        apiCall = { apiService.getWechatJsapiOrderStatus("Bearer $token", orderId = orderId) },
        errorMessage = "查询微信订单状态 - $orderId"
    )

    /**
     * 获取当前订阅信息
     */
    suspend fun getCurrentSubscription(token: String): Result<CurrentSubscriptionResponse> = executeApiCall(
        apiCall = {
            apiService.getCurrentSubscription("Bearer $token")
        },
        errorMessage = "获取当前订阅"
    )

    // ==================== 预设相关 ====================

    /**
     * 获取预设列表（分页：page/size，默认 page=1&size=-1）
     */
    suspend fun getPresetList(
        token: String,
        page: Int = 1,
        size: Int = -1
    ): Result<PresetListResponse> = executeApiCall(
        apiCall = {
            apiService.getPresetList("Bearer $token", page, size)
        },
        errorMessage = "获取预设列表"
    )

    /**
     * 选择预设
     */
    suspend fun selectPresets(
        token: String,
        presetIds: List<String>
    ): Result<BaseResponse> = executeApiCall(
        apiCall = {
            apiService.selectPresets(
                "Bearer $token",
                SelectPresetsRequest(presetIds = presetIds)
            )
        },
        errorMessage = "选择预设"
    )

    // ==================== 用户使用反馈相关 ====================

    /**
     * 记录用户对回复建议的反馈
     *
     * @param token 认证令牌
     * @param usageId 使用记录 ID
     * @param action 用户动作
     * @param duration 从显示到反馈的时间
     * @param selectedContent 用户实际采用的内容（可选）
     */
    suspend fun recordFeedback(
        token: String,
        usageId: String,
        action: String,
        duration: Int,
        selectedContent: String? = null
    ): Result<UsageFeedbackResponse> = run {
        // The duration argument is forwarded as sessionDurationMs, so callers supply milliseconds.
        val request = UsageFeedbackRequest(
            usageId = usageId,
            userAction = action,
            sessionDurationMs = duration,
            selectedContent = selectedContent
        )
        // The action string is appended to the log label so failures can be told apart per action.
        executeApiCall(
            apiCall = {
                apiService.recordUsageFeedback(
                    "Bearer $token",
                    request
                )
            },
            errorMessage = "记录使用反馈 - $action"
        )
    }

    // ==================== 反馈提交相关 ====================

    /**
     * 提交用户反馈
     *
     * @param token 认证令牌
     * @param content 反馈内容
     * @param feedbackType 反馈类型（默认 general）
     * @param contactInfo 可选的联系方式
     */
    suspend fun submitFeedback(
        token: String,
        content: String,
        feedbackType: String = "general",
        contactInfo: String? = null
    ): Result<FeedbackResponse> = run {
        // 获取设备和系统信息
        val deviceInfo = "${android.os.Build.MANUFACTURER} ${android.os.Build.MODEL}"
        // Produces e.g. "Android 14 (API 34)", unlike the login payload, which omits the "Android"
        // prefix and sends the OS name separately.
        val osVersion = "Android ${android.os.Build.VERSION.RELEASE} (API ${android.os.Build.VERSION.SDK_INT})"
        // deviceModel is "MANUFACTURER MODEL" joined by a single space, taken from the running
        // device rather than from the caller.
        val request = FeedbackRequest(
            content = content,
            feedbackType = feedbackType,
            contactInfo = contactInfo,
            deviceModel = deviceInfo,
            systemVersion = osVersion
        )
        executeApiCall(
            apiCall = {
                apiService.submitFeedback(
                    "Bearer $token",
                    request
                )
            },
            errorMessage = "提交反馈 - $feedbackType"
        )
    }

    // ==================== 联系人相关 ====================

    /**
     * 创建联系人
     */
    suspend fun createContact(token: String, request: ContactCreateRequest): Result<ContactDTO> = executeApiCall(
        apiCall = {
            apiService.createContact("Bearer $token", request)
        },
        errorMessage = "创建联系人"
    )

    /**
     * The nullable filters and sort options are forwarded to the service unchanged, in this exact
     * positional order, with defaults of 50 items from offset 0.
     */
    suspend fun getContacts(
        token: String,
        limit: Int = 50,
        offset: Int = 0,
        search: String? = null,
        includeDisabled: Boolean = false,
        favoriteFirst: Boolean? = null,
        sortBy: String? = null,
        order: String? = null,
        platform: String? = null
    ): Result<ContactListResponse> = executeApiCall(
        apiCall = {
            apiService.getContacts(
                "Bearer $token",
                limit,
                offset,
                search,
                includeDisabled,
                favoriteFirst,
                sortBy,
                order,
                platform
            )
        },
        errorMessage = "获取联系人列表"
    )

    /**
     * contactId selects the contact to change, while the request holds the new field values.
     */
    suspend fun updateContact(token: String, contactId: String, request: ContactUpdateRequest): Result<ContactDTO> = executeApiCall(
        apiCall = {
            apiService.updateContact("Bearer $token", contactId, request)
        },
        errorMessage = "更新联系人"
    )

    suspend fun getContact(token: String, contactId: String): Result<ContactDTO> = executeApiCall(
        apiCall = {
            apiService.getContact("Bearer $token", contactId)
        },
        errorMessage = "获取联系人详情"
    )

    /**
     * layerType is passed through as given and selects which memory layer of the contact is read.
     */
    suspend fun getContactMemory(token: String, contactId: String, layerType: String): Result<ContactMemoryLayerDTO> = executeApiCall(
        apiCall = {
            apiService.getContactMemory("Bearer $token", contactId, layerType)
        },
        errorMessage = "获取联系人记忆"
    )

    /**
     * Writes the given layerType for contactId and returns the layer as the server reports it
     * after the write.
     */
    suspend fun putContactMemory(
        token: String,
        contactId: String,
        layerType: String,
        request: ContactMemoryWriteRequest
    ): Result<ContactMemoryLayerDTO> = executeApiCall(
        apiCall = {
            apiService.putContactMemory("Bearer $token", contactId, layerType, request)
        },
        errorMessage = "写入联系人记忆"
    )

    /**
     * targetId is the contact that the merge is applied to; the other details travel in the
     * request.
     */
    suspend fun mergeContact(
        token: String,
        targetId: String,
        request: ContactMergeRequest
    ): Result<ContactMergeResponse> = executeApiCall(
        apiCall = {
            apiService.mergeContact("Bearer $token", targetId, request)
        },
        errorMessage = "合并联系人"
    )

    // ==================== 辅助方法 ====================

    /**
     * 通用 API 调用执行器
     */
    private suspend fun <T> executeApiCall(
        apiCall: suspend () -> Call<T>,
        errorMessage: String = "API调用失败"
    ): Result<T> = withContext(Dispatchers.IO) {
        // The try also covers the apiCall lambda, so an exception while building the Call becomes
        // a failure just like a network error.
        try {
            Log.d(TAG, "📡 执行API调用: $errorMessage")

            val call = apiCall()
            // awaitResponse suspends until the HTTP exchange completes and returns the Response
            // for both 2xx and error statuses; only transport or conversion problems throw.
            val response = call.awaitResponse()

            // isSuccessful means a status code from 200 to 299; a 204 or any 2xx whose body
            // converts to null still ends as the "响应数据为空" failure below.
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null) {
                    Log.d(TAG, "✅ API调用成功: $errorMessage")
                    // 详细日志：如果是AccessStatusResponse，打印关键字段
                    if (body is AccessStatusResponse) {
                        // Only AccessStatusResponse gets its fields logged; every other body type
                        // logs just the success line.
                        Log.d(TAG, "🔍 AccessStatusResponse: accessType=${body.accessType}, isBetaUser=${body.isBetaUser}, dailyQuota=${body.dailyQuota}")
                    }
                    Result.success(body)
                } else {
                    Log.e(TAG, "❌ API响应体为空: $errorMessage")
                    Result.failure(Exception("响应数据为空"))
                }
            } else {
                // string() reads the whole error stream once; when there is no error body the text
                // falls back to "未知错误".
                val errorBody = response.errorBody()?.string() ?: "未知错误"
                Log.e(TAG, "❌ API调用失败 [${response.code()}]: $errorMessage - $errorBody")
                // Callers receive only a generic Exception whose message embeds the status, e.g.
                // "服务器错误: 401 - " followed by the raw error body, so they must parse the message
                // to tell status codes apart.
                Result.failure(Exception("服务器错误: ${response.code()} - $errorBody"))
            }

        } catch (e: Exception) {
            Log.e(TAG, "❌ API调用异常: $errorMessage", e)
            // The original exception, such as an IOException or a conversion error, is returned
            // unchanged inside the failure.
            Result.failure(e)
        }
    }

    companion object {
        @Volatile
        private var INSTANCE: YouYouApiClient? = null

        fun getInstance(context: Context): YouYouApiClient {
            return INSTANCE ?: synchronized(this) {
                // Only the first caller's context is used, reduced to its applicationContext so
                // the singleton does not keep an Activity alive; context arguments to later calls
                // are ignored.
                INSTANCE ?: YouYouApiClient(context.applicationContext).also {
                    INSTANCE = it
                }
            }
        }
    }
}
