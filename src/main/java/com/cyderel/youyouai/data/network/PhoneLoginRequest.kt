/*
 * Request body for the phone login call. Gson writes platformContext under "platform_context" and
 * by default leaves it out when null.
 */
package com.cyderel.youyouai.data.network

import com.cyderel.youyouai.utils.PlatformContextPayload
import com.google.gson.annotations.SerializedName

data class PhoneLoginRequest(
    val phone: String,
    val code: String,
    @SerializedName("platform_context")
    val platformContext: PlatformContextPayload? = null
)
