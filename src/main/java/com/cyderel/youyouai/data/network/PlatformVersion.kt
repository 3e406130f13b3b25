/*
 * Gson model of a platform version reply, holding a build number and an optional update message.
 */
package com.cyderel.youyouai.data.network

import com.google.gson.annotations.SerializedName

data class PlatformVersion(
    @SerializedName("build") val build: Int,
    @SerializedName("update_message") val updateMessage: String?
)
