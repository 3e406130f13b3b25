/*
 * Gson maps access-status JSON through snake_case SerializedName keys; the beta flag and daily
 * quota are optional.
 */
package com.cyderel.youyouai.data.network

import com.google.gson.annotations.SerializedName

data class AccessStatusResponse(
    @SerializedName("access_type")
    val accessType: String,
    @SerializedName("is_beta_user")
    val isBetaUser: Boolean = false,
    @SerializedName("daily_quota")
    val dailyQuota: DailyQuotaInfo? = null
)
