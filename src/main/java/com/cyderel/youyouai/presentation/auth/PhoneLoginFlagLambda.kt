/*
 * Wraps two actions as reusable no-argument function objects: one writes a fixed boolean into a
 * state holder, the other reloads the held WebView if there is one.
 */
package com.cyderel.youyouai.presentation.auth

import android.webkit.WebView
import androidx.compose.runtime.MutableState

/** 布尔状态设置器 () -> Unit */
private class PhoneLoginFlagLambda(
    private val flag: MutableState<Boolean>,
    private val value: Boolean,
) : () -> Unit {
    override fun invoke() { flag.value = value }
}

/** 重新加载当前 WebView（为空时不做任何事） */
private class WebViewReloadLambda(
    private val webView: MutableState<WebView?>,
) : () -> Unit {
    override fun invoke() { webView.value?.reload() }
}
