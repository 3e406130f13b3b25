/*
 * Holds the parsed status of a beta-access request, with Gson mapping snake_case JSON keys onto
 * the Kotlin fields through SerializedName; status carries no annotation, so it binds to the key
 * status as written.
 */
package com.cyderel.youyouai.data.network

import com.google.gson.annotations.SerializedName

/**
 * Only hasRequest and canReapply are non-nullable; every other field is nullable, and the date
 * fields stay as raw strings rather than parsed times.
 */
data class BetaRequestStatusResponse(
    @SerializedName("has_request")
    val hasRequest: Boolean,
    val status: BetaRequestStatus?,
    @SerializedName("created_at")
    val createdAt: String?,
    @SerializedName("approved_at")
    val approvedAt: String?,
    @SerializedName("reject_reason")
    val rejectReason: String?,
    @SerializedName("can_reapply")
    val canReapply: Boolean,
    @SerializedName("cooldown_days_remaining")
    val cooldownDaysRemaining: Int?,
    @SerializedName("is_beta_user")
    val isBetaUser: Boolean?,
    @SerializedName("beta_expires_at")
    val betaExpiresAt: String?,
    @SerializedName("can_submit_new_request")
    val canSubmitNewRequest: Boolean?,
    @SerializedName("cannot_submit_reason")
    val cannotSubmitReason: String?
)
