/*
 * Adds no overrides, but setting any WebViewClient keeps link navigation inside the WebView.
 */
package com.cyderel.youyouai.presentation.profile

import android.webkit.WebViewClient

internal class WechatPayWebViewClient : WebViewClient() {

}
