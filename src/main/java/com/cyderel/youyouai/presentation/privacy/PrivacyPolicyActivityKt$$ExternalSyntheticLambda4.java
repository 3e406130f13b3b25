package com.cyderel.youyouai.presentation.privacy;

import android.webkit.WebView;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Retry action. It clears the error, marks loading and reloads the stored WebView.
 */
public final /* synthetic */ class PrivacyPolicyActivityKt$$ExternalSyntheticLambda4 implements Function0 {
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ MutableState f$0;
    public final /* synthetic */ MutableState f$1;
    public final /* synthetic */ MutableState f$2;

    public /* synthetic */ PrivacyPolicyActivityKt$$ExternalSyntheticLambda4(MutableState hasError, MutableState isLoading, MutableState webView, int classId) {
        this.$r8$classId = classId;
        this.f$0 = hasError;
        this.f$1 = isLoading;
        this.f$2 = webView;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // All three branches behave the same. classId only tells the call sites apart.
        switch (this.$r8$classId) {
            case 0:
                Boolean bool = Boolean.FALSE;
                // The error is cleared before reloading so the error state drops at once, without
                // waiting for onPageStarted.
                this.f$0.setValue(bool);
                PrivacyPolicyActivityKt.setFlag(this.f$1, true);
                WebView webView = (WebView) this.f$2.getValue();
                // If no WebView exists yet, only the two flags change.
                if (webView != null) {
                    webView.reload();
                }
                return Unit.INSTANCE;
            case 1:
                Boolean bool2 = Boolean.FALSE;
                this.f$0.setValue(bool2);
                PrivacyPolicyActivityKt.setFlag(this.f$1, true);
                WebView webView2 = (WebView) this.f$2.getValue();
                if (webView2 != null) {
                    webView2.reload();
                }
                return Unit.INSTANCE;
            default:
                Boolean bool3 = Boolean.FALSE;
                this.f$0.setValue(bool3);
                Boolean bool4 = Boolean.TRUE;
                this.f$1.setValue(bool4);
                WebView webView3 = (WebView) this.f$2.getValue();
                if (webView3 != null) {
                    webView3.reload();
                }
                return Unit.INSTANCE;
        }
    }
}
