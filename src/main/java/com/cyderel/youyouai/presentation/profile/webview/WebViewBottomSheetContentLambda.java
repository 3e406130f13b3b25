/*
 * Holds the activity, URL, corner radius, dismiss callback, host activity and network observer for
 * one WebViewBottomSheetContent call. When invoked with a composer, it repeats that call with
 * them.
 */
package com.cyderel.youyouai.presentation.profile.webview;

import androidx.activity.ComponentActivity;
import androidx.compose.runtime.AnchoredGroupPath;
import androidx.compose.runtime.ComposerImpl;

import coil.network.RealNetworkObserver;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class WebViewBottomSheetContentLambda implements Function2 {
    public final WebViewBottomSheetActivity activity;
    public final String url;
    public final float cornerRadius;
    public final Function0 onDismiss;
    public final ComponentActivity hostActivity;
    /**
     * Passed through unchanged to WebViewBottomSheetContent.
     */
    public final RealNetworkObserver networkObserver;

    public WebViewBottomSheetContentLambda(WebViewBottomSheetActivity webViewBottomSheetActivity, String url, float cornerRadius, Function0 onDismiss, ComponentActivity componentActivity, RealNetworkObserver realNetworkObserver, int changedFlags) {
        this.activity = webViewBottomSheetActivity;
        this.url = url;
        this.cornerRadius = cornerRadius;
        this.onDismiss = onDismiss;
        this.hostActivity = componentActivity;
        this.networkObserver = realNetworkObserver;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // The first argument must be a ComposerImpl, or this cast throws.
        ComposerImpl composerImpl = (ComposerImpl) obj;
        ((Integer) obj2).getClass();
        // The flags come from the constant 1 alone, not from any stored value. Every invocation
        // therefore passes the same flags, whatever the caller's state.
        int iUpdateChangedFlags = AnchoredGroupPath.updateChangedFlags(1);
        // Arguments go in the order the fields were set, with the composer and flags last.
        WebViewWithBridgeKt.WebViewBottomSheetContent(this.activity, this.url, this.cornerRadius, this.onDismiss, this.hostActivity, this.networkObserver, composerImpl, iUpdateChangedFlags);
        return Unit.INSTANCE;
    }
}
