/*
 * Schema jump options: target url, optional fallback, container_type fullscreen by default.
 */
package com.cyderel.youyouai.presentation.profile.bridge.youyou

import androidx.annotation.Keep

@Keep
data class SchemaOptions(
    val url: String,
    val fallback: String? = null,
    val container_type: String? = "fullscreen"
)
