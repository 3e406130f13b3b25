/*
 * Per-platform version data from the iOS and Android keys; Android is nullable.
 */
package com.cyderel.youyouai.data.network

import com.google.gson.annotations.SerializedName

data class AppVersionResponse(
    @SerializedName("iOS")
    val ios: PlatformVersion,
    @SerializedName("Android")
    val android: PlatformVersion?
)
