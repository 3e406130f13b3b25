/*
 * Describes a feedback submission that Gson writes with snake_case keys for the type, contact and
 * device fields.
 */
package com.cyderel.youyouai.data.network

import com.google.gson.annotations.SerializedName

/**
 * Only the type and contact fields have defaults.
 */
data class FeedbackRequest(
    val content: String,
    @SerializedName("feedback_type") val feedbackType: String = "general",
    @SerializedName("contact_info") val contactInfo: String? = null,
    @SerializedName("device_model") val deviceModel: String,
    @SerializedName("system_version") val systemVersion: String
)
