/*
 * Logs the value a WebView reports back after a script runs, tagged with the response's callback
 * id and code.
 */
package com.cyderel.youyouai.presentation.profile.bridge.youyou;

import android.util.Log;
import android.webkit.ValueCallback;

public final class BridgeResponseCallback implements ValueCallback<String> {
    /**
     * Read only to label the log line.
     */
    public final BridgeResponse response;

    public BridgeResponseCallback(BridgeResponse response) {
        this.response = response;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(String value) {
        // The result is only logged, never parsed or returned.
        String result = value;
        Log.d("BridgeCallback", "Callback sent: callbackId=" + this.response.getCallbackId() + ", code=" + this.response.getCode() + ", result=" + result);
    }
}
