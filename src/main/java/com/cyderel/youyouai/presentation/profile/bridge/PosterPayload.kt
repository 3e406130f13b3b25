/*
 * Holds an optional type string and data string; either may be null.
 */
package com.cyderel.youyouai.presentation.profile.bridge

import androidx.annotation.Keep

@Keep
data class PosterPayload(
    val type: String?,
    val data: String?,
)
