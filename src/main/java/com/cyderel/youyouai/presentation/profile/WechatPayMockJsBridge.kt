package com.cyderel.youyouai.presentation.profile

import android.webkit.JavascriptInterface
import android.webkit.WebView

/**
 * The WebView is held only to post callbacks, so onMockSuccess runs on its UI thread.
 */
internal class WechatPayMockJsBridge(
    private val webView: WebView,
    private val onMockSuccess: () -> Unit
) {
    // Called from JavaScript on a background thread; hop back to the UI thread.
    @JavascriptInterface
    fun onMockPaid() {
        webView.post { onMockSuccess() }
    }
}
