/*
 * Holds the server's reply to a feedback submission, where feedbackId may be null.
 */
package com.cyderel.youyouai.data.network

import com.google.gson.annotations.SerializedName

data class FeedbackResponse(
    val success: Boolean,
    val message: String,
    @SerializedName("feedback_id") val feedbackId: Int?
)
