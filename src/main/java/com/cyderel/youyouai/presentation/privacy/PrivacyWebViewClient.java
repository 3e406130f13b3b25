/*
 * Mirrors a WebView's page load into two Compose state holders. A page start sets isLoading and
 * clears hasError, a finish clears isLoading, and a load error clears isLoading and sets hasError.
 */
package com.cyderel.youyouai.presentation.privacy;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.compose.runtime.MutableState;

public final class PrivacyWebViewClient extends WebViewClient {
    public final MutableState isLoading;
    public final MutableState hasError;

    public PrivacyWebViewClient(MutableState isLoading, MutableState hasError) {
        this.isLoading = isLoading;
        this.hasError = hasError;
    }

    @Override // android.webkit.WebViewClient
    public final void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        PrivacyPolicyActivityKt.setFlag(this.isLoading, false);
    }

    @Override // android.webkit.WebViewClient
    public final void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        PrivacyPolicyActivityKt.setFlag(this.isLoading, true);
        // Clearing the error on each start lets a new load or retry hide an earlier failure.
        this.hasError.setValue(Boolean.FALSE);
    }

    @Override // android.webkit.WebViewClient
    public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        PrivacyPolicyActivityKt.setFlag(this.isLoading, false);
        // Only onPageStarted resets hasError, so it stays true until the next load begins.
        this.hasError.setValue(Boolean.TRUE);
    }
}
