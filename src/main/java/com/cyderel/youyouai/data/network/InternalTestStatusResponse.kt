/*
 * Reports whether internal testing is open, with an optional Android-specific flag that is null
 * when the key is absent.
 */
package com.cyderel.youyouai.data.network

import com.google.gson.annotations.SerializedName

data class InternalTestStatusResponse(
    @SerializedName("internal_test_open")
    val internalTestOpen: Boolean,
    @SerializedName("android_internal_test_open")
    val androidInternalTestOpen: Boolean? = null
)
