package com.cyderel.youyouai.presentation.profile

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.cyderel.youyouai.ui.compose.theme.AppTheme

class WechatPayWebViewActivity : ComponentActivity() {

    companion object {
        const val EXTRA_CASHIER_URL = "extra_cashier_url"
        const val EXTRA_ORDER_ID = "extra_order_id"
        const val RESULT_OUT_TRADE_NO = "result_out_trade_no"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val cashierUrl = intent.getStringExtra(EXTRA_CASHIER_URL)
        val orderId = intent.getStringExtra(EXTRA_ORDER_ID)

        // Both extras are required; if either is missing or blank, the caller gets RESULT_CANCELED
        // and no screen is shown.
        if (cashierUrl.isNullOrBlank() || orderId.isNullOrBlank()) {
            setResult(Activity.RESULT_CANCELED)
            finish()
            return
        }

        // Only http(s) URLs are offered to WeChat; asset URLs go straight to the WebView.
        if (cashierUrl.startsWith("http", ignoreCase = true)) {
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(cashierUrl)).apply {
                    setPackage("com.tencent.mm")
                    addCategory(Intent.CATEGORY_BROWSABLE)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                // Even when WeChat opens, execution continues and the WebView below still loads
                // the page.
                startActivity(intent)
            } catch (error: ActivityNotFoundException) {
                Log.w("WechatPayWebViewActivity", "WeChat not installed, fallback to in-app WebView", error)
            } catch (error: Exception) {
                Log.w("WechatPayWebViewActivity", "Failed to open in WeChat, fallback to in-app WebView", error)
            }
        }

        setContent {
            AppTheme {
                // The JS bridge is enabled only for bundled asset pages. Only onMockPaid returns
                // RESULT_OK with the order ID. onClose sets no result, so the caller sees
                // RESULT_CANCELED.
                WechatPayWebScreen(
                    url = cashierUrl,
                    enableMockJs = cashierUrl.startsWith("file:///android_asset/"),
                    onClose = { finish() },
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
