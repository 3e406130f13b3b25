/*
 * Carries a daily usage quota that Gson parses from JSON.
 */
package com.cyderel.youyouai.data.network

import com.google.gson.annotations.SerializedName

/**
 * Every property has a default, so keys missing from the JSON keep those values.
 */
data class DailyQuotaInfo(
    val enabled: Boolean = true,
    val limit: Int = 0,
    val used: Int = 0,
    val remaining: Int = 0,
    @SerializedName("reset_time") val resetTime: String? = null,
    @SerializedName("timezone") val timezone: String? = null
)
