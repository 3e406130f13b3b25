/*
 * Feedback about one usage record, sent with snake_case keys; sessionDurationMs is an Int, so it
 * tops out at 2147483647 ms, about 24.8 days.
 */
package com.cyderel.youyouai.data.network

import com.google.gson.annotations.SerializedName

data class UsageFeedbackRequest(
    @SerializedName("usage_id")
    val usageId: String,  // 使用记录ID
    
    @SerializedName("user_action")
    val userAction: String,  // 用户行为
    
    @SerializedName("session_duration_ms")
    val sessionDurationMs: Int,  // 会话时长（毫秒）
    
    @SerializedName("selected_content")
    val selectedContent: String? = null  // 用户选择的具体内容（可选）
)
