/*
 * Shows a WeChat Pay cashier page and reports the outcome to the activity that launched it.
 * `onCreate` reads the cashier URL and order ID from the launch intent and cancels at once if
 * either is missing. For http(s) URLs it first tries to hand the page to the WeChat app, then
 * renders `WechatPayWebScreen` in any case. The WebView loads the URL, and only on bundled asset
 * pages does it attach a JavaScript bridge whose callback ends the activity with the order ID.
 */
package com.cyderel.youyouai.presentation.profile

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.cyderel.youyouai.ui.compose.theme.AppTheme

class WechatPayWebViewActivity : ComponentActivity() {

    /**
     * The two EXTRA_ keys are read from the launch intent; `RESULT_OUT_TRADE_NO` names the extra
     * placed on the result intent.
     */
    companion object {
        const val EXTRA_CASHIER_URL = "extra_cashier_url"
        const val EXTRA_ORDER_ID = "extra_order_id"
        const val RESULT_OUT_TRADE_NO = "result_out_trade_no"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val cashierUrl = intent.getStringExtra(EXTRA_CASHIER_URL)
        val orderId = intent.getStringExtra(EXTRA_ORDER_ID)

        // Blank counts as missing, so an empty URL or order ID ends the activity with
        // RESULT_CANCELED before any UI is set.
        if (cashierUrl.isNullOrBlank() || orderId.isNullOrBlank()) {
            setResult(Activity.RESULT_CANCELED)
            finish()
            return
        }

        if (cashierUrl.startsWith("http", ignoreCase = true)) {
            try {
                // Setting the WeChat package means no browser can take this intent;
                // FLAG_ACTIVITY_NEW_TASK starts it outside this activity's task.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(cashierUrl)).apply {
                    setPackage("com.tencent.mm")
                    addCategory(Intent.CATEGORY_BROWSABLE)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                startActivity(intent)
            } catch (error: ActivityNotFoundException) {
                // Both catch branches only log; execution falls through to setContent, so the
                // in-app WebView serves as the fallback.
                Log.w("WechatPayWebViewActivity", "WeChat not installed, fallback to in-app WebView", error)
            } catch (error: Exception) {
                Log.w("WechatPayWebViewActivity", "Failed to open in WeChat, fallback to in-app WebView", error)
            }
        }

        // Also runs after WeChat opened successfully, so this screen waits underneath and is still
        // there when the user comes back.
        setContent {
            AppTheme {
                // The JS bridge is enabled only for bundled asset pages. Only onMockPaid returns
                // RESULT_OK with the order ID; closing returns RESULT_CANCELED.
                WechatPayWebScreen(
                    url = cashierUrl,
                    enableMockJs = cashierUrl.startsWith("file:///android_asset/"),
                    onClose = { setResult(Activity.RESULT_CANCELED); finish() },
                    onMockPaid = {
                        setResult(
                            Activity.RESULT_OK,
                            Intent().putExtra(RESULT_OUT_TRADE_NO, orderId)
                        )
                        finish()
                    }
                )
            }
        }
    }
}

/**
 * The cashier page in a WebView under a bar with a close button. With [enableMockJs] the page can
 * call `window.WechatPayMock.onMockPaid()`, which runs [onMockPaid].
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WechatPayWebScreen(url: String, enableMockJs: Boolean, onClose: () -> Unit, onMockPaid: () -> Unit) {
    // Seeded with the first `url`; the LaunchedEffect keeps it in step when the parameter changes,
    // and reading it in update makes that block rerun.
    val currentUrl = remember { mutableStateOf(url) }
    LaunchedEffect(url) {
        wechatPayWebScreenUrlEffect(currentUrl, url)
    }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("微信支付") },
                navigationIcon = {
                    IconButton(onClick = onClose) {
                        Icon(Icons.Filled.Close, contentDescription = "关闭")
                    }
                },
            )
        },
    ) { padding ->
        AndroidView(
            factory = { context ->
                WebView(context).apply {
                    // JavaScript and DOM storage are enabled for every page, whether or not the
                    // mock bridge is attached.
                    settings.javaScriptEnabled = true
                    settings.domStorageEnabled = true
                    webViewClient = WechatPayWebViewClient()
                    // The bridge is attached only in the factory, so it is fixed when the WebView
                    // is created; a later change to `enableMockJs` does not affect this WebView.
                    if (enableMockJs) {
                        addJavascriptInterface(WechatPayMockJsBridge(this, onMockPaid), "WechatPayMock")
                    }
                }
            },
            // Loads the page once, and again only when the URL changes.
            update = { webView ->
                if (webView.url != currentUrl.value) {
                    webView.loadUrl(currentUrl.value)
                }
            },
            modifier = Modifier.fillMaxSize().padding(padding),
        )
    }
}
