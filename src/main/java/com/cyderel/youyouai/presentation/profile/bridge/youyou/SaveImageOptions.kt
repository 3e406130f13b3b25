/*
 * Image save options: source by url or base64, toast on by default.
 */
package com.cyderel.youyouai.presentation.profile.bridge.youyou

import androidx.annotation.Keep

@Keep
data class SaveImageOptions(
    val url: String? = null,
    val base64: String? = null,
    val showToast: Boolean = true
)
