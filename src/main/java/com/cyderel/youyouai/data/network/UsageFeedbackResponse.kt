/*
 * Response saying whether the feedback call succeeded, with a message.
 */
package com.cyderel.youyouai.data.network

data class UsageFeedbackResponse(
    val success: Boolean,
    val message: String
)
