/*
 * Deactivation result; Gson reads the nullable deletion date from scheduled_deletion_date.
 */
package com.cyderel.youyouai.data.network

import com.google.gson.annotations.SerializedName

data class AccountDeactivationResponse(
    val success: Boolean,
    val message: String,
    @SerializedName("scheduled_deletion_date")
    val scheduledDeletionDate: String?
)
