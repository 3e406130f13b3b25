/*
 * Beta request states; Gson maps each constant from its lowercase JSON string.
 */
package com.cyderel.youyouai.data.network

import com.google.gson.annotations.SerializedName

enum class BetaRequestStatus {
    @SerializedName("pending")
    PENDING,

    @SerializedName("approved")
    APPROVED,

    @SerializedName("rejected")
    REJECTED
}
