/*
 * Declares the backend's Retrofit endpoints; each method returns an unexecuted Call that the
 * caller must execute or enqueue. Paths begin with a slash, so Retrofit resolves them against the
 * root of the base URL's host. Authorized methods take the full Authorization header value, so
 * callers add the "Bearer " prefix themselves, as accessStatusCall does. phoneLogin,
 * sendPhoneCode, getProducts and getAppVersion send no such header. Retrofit leaves out null
 * @Query values, so getContacts sends only the optional filters that were given.
 */
package com.cyderel.youyouai.data.network

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming

/**
 * YouYouAI API 服务接口
 */
interface YouYouApiService {
    
    /**
     * 手机号登录（验证码登录/注册）
     * POST /api/auth/phone
     */
    @POST("/api/auth/phone")
    fun phoneLogin(@Body request: PhoneLoginRequest): Call<LoginResponse>
    
    /**
     * 获取用户信息
     * GET /api/users/me
     */
    @GET("/api/users/me")
    fun getUserInfo(@Header("Authorization") authorization: String): Call<UserData>

    /**
     * 获取访问状态（内测 / 订阅 / 每日额度）
     * GET /api/keyboard/access-status
     */
    @GET("/api/keyboard/access-status")
    fun getAccessStatus(@Header("Authorization") authorization: String): Call<AccessStatusResponse>
    
    /**
     * 注销账户
     * DELETE /api/users/deactivate
     */
    @DELETE("/api/users/deactivate")
    fun deactivateAccount(@Header("Authorization") authorization: String): Call<AccountDeactivationResponse>
    
    /**
     * 发送验证码
     * POST /api/auth/send-phone-code
     */
    @POST("/api/auth/send-phone-code")
    fun sendPhoneCode(@Body request: SendCodeRequest): Call<BaseResponse>
    
    /**
     * 获取预设列表
     * GET /api/presets
     * 
     * @param size 每页数量，默认 -1
     */
    @GET("/api/presets")
    fun getPresetList(
        @Header("Authorization") authorization: String,
        @Query("page") page: Int = 1,
        @Query("size") size: Int = -1
    ): Call<PresetListResponse>
    
    /**
     * 选择/更新预设列表
     * POST /api/preset/select
     * 
     * @param request 包含预设键值对的请求对象
     */
    @POST("/api/preset/select")
    fun selectPresets(
        @Header("Authorization") authorization: String,
        @Body request: SelectPresetsRequest
    ): Call<BaseResponse>

    /**
     * 提交意见反馈
     * POST /api/feedback
     */
    @POST("/api/feedback")
    fun submitFeedback(
        @Header("Authorization") authorization: String,
        @Body request: FeedbackRequest
    ): Call<FeedbackResponse>

    /**
     * 获取当前生效订阅
     * GET /api/subscriptions/current
     */
    @GET("/api/subscriptions/current")
    fun getCurrentSubscription(
        @Header("Authorization") authorization: String
    ): Call<SubscriptionResponse>

    /**
     * 获取内测状态
     * GET /api/config/internal-test-status
     */
    @GET("/api/config/internal-test-status")
    fun getInternalTestStatus(
        @Header("Authorization") authorization: String
    ): Call<InternalTestStatusResponse>

    /**
     * 获取产品列表
     * GET /api/products
     */
    @GET("/api/products")
    fun getProducts(): Call<List<ProductResponse>>

    /**
     * Creates a JSAPI payment order for the product in the request body; getWechatJsapiOrderStatus
     * later looks the order up by its id.
     */
    @POST("/api/pay/wechat/jsapi/orders")
    fun createWechatJsapiOrder(
        @Header("Authorization") authorization: String,
        @Body request: WechatJsapiOrderRequest
    ): Call<WechatJsapiOrderResponse>

    @GET("/api/pay/wechat/jsapi/orders/{orderId}")
    fun getWechatJsapiOrderStatus(
        @Header("Authorization") authorization: String,
        @Path("orderId") orderId: String
    ): Call<WechatJsapiOrderStatusResponse>

    /**
     * 联系人模块 API
     */
    @GET("/api/contacts")
    fun getContacts(
        @Header("Authorization") authorization: String,
        @Query("limit") limit: Int = 50,
        @Query("offset") offset: Int = 0,
        @Query("search") search: String? = null,
        @Query("include_disabled") includeDisabled: Boolean = false,
        @Query("favorite_first") favoriteFirst: Boolean? = null,
        @Query("sort_by") sortBy: String? = null,
        @Query("order") order: String? = null,
        @Query("platform") platform: String? = null
    ): Call<ContactListResponse>

    /**
     * Fetches a single contact; contactId is URL-encoded, so an id that contains a slash still
     * fills only one path segment.
     */
    @GET("/api/contacts/{contactId}")
    fun getContact(
        @Header("Authorization") authorization: String,
        @Path("contactId") contactId: String
    ): Call<ContactEntity>

    /**
     * Creates a contact from the request body and returns the stored ContactEntity, the same type
     * that getContact and updateContact return.
     */
    @POST("/api/contacts")
    fun createContact(
        @Header("Authorization") authorization: String,
        @Body request: ContactCreateRequest
    ): Call<ContactEntity>

    /**
     * PATCH, unlike the PUT used for memory items, sends a partial update of the contact named by
     * contactId.
     */
    @PATCH("/api/contacts/{contactId}")
    fun updateContact(
        @Header("Authorization") authorization: String,
        @Path("contactId") contactId: String,
        @Body request: ContactUpdateRequest
    ): Call<ContactEntity>

    /**
     * Reads one memory layer of a contact; both path segments are required, and layerType is sent
     * as the raw string given.
     */
    @GET("/api/contacts/{contactId}/memory-items/{layerType}")
    fun getContactMemory(
        @Header("Authorization") authorization: String,
        @Path("contactId") contactId: String,
        @Path("layerType") layerType: String
    ): Call<ContactMemoryItem>

    /**
     * Writes to the same contactId/layerType resource that getContactMemory reads, replaces it
     * with the request body, and returns the stored item.
     */
    @PUT("/api/contacts/{contactId}/memory-items/{layerType}")
    fun putContactMemory(
        @Header("Authorization") authorization: String,
        @Path("contactId") contactId: String,
        @Path("layerType") layerType: String,
        @Body request: ContactMemoryWriteRequest
    ): Call<ContactMemoryItem>

    /**
     * The path names the merge target; the other merge details travel in ContactMergeRequest.
     */
    @POST("/api/contacts/{targetId}/merge")
    fun mergeContact(
        @Header("Authorization") authorization: String,
        @Path("targetId") targetId: String,
        @Body request: ContactMergeRequest
    ): Call<ContactMergeResponse>

    /**
     * 获取应用版本信息
     * GET /api/config/app-version
     *
     * 无需鉴权。
     */
    @GET("/api/config/app-version")
    fun getAppVersion(): Call<AppVersionResponse>

    /**
     * 提交内测申请
     * POST /api/beta-requests
     */
    @POST("/api/beta-requests")
    fun submitBetaRequest(
        @Header("Authorization") authorization: String,
        @Body request: BetaRequestCreateRequest
    ): Call<BetaRequestSubmitResponse>

    /**
     * 获取内测申请状态
     * GET /api/beta-requests/status
     */
    @GET("/api/beta-requests/status")
    fun getBetaRequestStatus(
        @Header("Authorization") authorization: String
    ): Call<BetaRequestStatusResponse>
    
    /**
     * 生成聊天回复流式【Bearer】
     * POST /api/keyboard/chat-reply-stream
     */
    @Streaming
    @Headers("Accept: text/event-stream")
    @POST("/api/keyboard/chat-reply-stream")
    fun generateChatReplyStream(
        @Header("Authorization") authorization: String,
        @Body request: ImagePresetRequest
    ): Call<ResponseBody>

    /**
     * 记录用户使用反馈
     * POST /api/keyboard/feedback
     */
    @POST("/api/keyboard/feedback")
    fun recordUsageFeedback(
        @Header("Authorization") authorization: String,
        @Body request: UsageFeedbackRequest
    ): Call<UsageFeedbackResponse>
}
