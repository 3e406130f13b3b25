/*
 * Copies the latest `url` into the remembered state that the WebView's update block reads.
 */
package com.cyderel.youyouai.presentation.profile

import androidx.compose.runtime.MutableState

internal suspend fun wechatPayWebScreenUrlEffect(
    rememberedUrl: MutableState<String>,
    url: String
) {
    rememberedUrl.value = url
}
