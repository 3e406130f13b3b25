/*
 * Tests the paywall and cashier flow: the profile opens PurchaseActivity, choosing a product and
 * unlocking starts WechatPayWebViewActivity for a result, and that result is fed back by hand. A
 * paid result makes AccessStatusManager refresh its cached status from the server. A cancelled
 * result leaves the paywall and the cache as they were. The last two tests open the cashier
 * directly to check its mock bridge and its handling of a web URL.
 */
package com.cyderel.youyouai.presentation.profile

import android.app.Activity
import android.content.Intent
import android.webkit.WebView
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.cyderel.youyouai.FcitxApplication
import com.cyderel.youyouai.TestBackend
import com.cyderel.youyouai.awaitMain
import com.cyderel.youyouai.forgetEarlierApplication
import com.cyderel.youyouai.until
import com.cyderel.youyouai.manager.AccessStatusManager
import com.cyderel.youyouai.webViewIn
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity.IntentForResult
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PurchaseFlowTest {
    @OptIn(ExperimentalTestApi::class)
    @get:Rule
    val compose = createEmptyComposeRule(Dispatchers.Main)

    private val app = ApplicationProvider.getApplicationContext<FcitxApplication>()

    /** PurchaseViewModel is made by AndroidViewModelFactory, which keeps an earlier test's app. */
    @Before
    fun resetViewModelFactory() = forgetEarlierApplication()

    /**
     * Polls because products and statuses appear only after loading.
     */
    private fun awaitText(text: String) =
        awaitMain { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /** Opens the paywall, chooses [product] and taps unlock; returns the cashier request. */
    private fun orderFromPaywall(scenario: ActivityScenario<PurchaseActivity>, product: String): IntentForResult {
        awaitText(product)
        // The product is chosen before the unlock button is waited on, so the order is placed for
        // this product.
        compose.onNodeWithText(product).performClick()
        // The button waits for the beta status as well.
        awaitMain { runCatching { compose.onNodeWithText("立即解锁").assertIsEnabled() }.isSuccess }
        compose.onNodeWithText("立即解锁").performScrollTo().performClick()
        var cashier: IntentForResult? = null
        // The cashier start is polled through the activity's shadow until a start for a result is
        // recorded.
        compose.until { scenario.onActivity { cashier = shadowOf(it).nextStartedActivityForResult }; cashier != null }
        return cashier!!
    }

    /**
     * The fixed order id "MOCK-1" is what the mock page test expects back. launchActivityForResult
     * makes scenario.result readable.
     */
    private fun openCashier(url: String) = ActivityScenario.launchActivityForResult<WechatPayWebViewActivity>(
        Intent(app, WechatPayWebViewActivity::class.java)
            .putExtra(WechatPayWebViewActivity.EXTRA_CASHIER_URL, url)
            .putExtra(WechatPayWebViewActivity.EXTRA_ORDER_ID, "MOCK-1")
    )

    private fun cashierWebView(scenario: ActivityScenario<WechatPayWebViewActivity>): WebView {
        var webView: WebView? = null
        // The WebView may not be attached at once, so its lookup is repeated until it is found.
        awaitMain { scenario.onActivity { webView = webViewIn(it.window.decorView) }; webView != null }
        return webView!!
    }

    @Test
    fun showSubscriptionOpensPaywallWithStandInProducts() {
        TestBackend.signIn(app, "13800000601")
        val profile = Intent(app, ProfileActivity::class.java).putExtra("show_subscription", true)
        var started: Intent? = null
        ActivityScenario.launch<ProfileActivity>(profile).use {
            // The profile starts the paywall after it launches, so the started intent is polled
            // rather than read once.
            awaitMain { started = shadowOf(app).nextStartedActivity; started != null }
        }
        assertEquals(PurchaseActivity::class.java.name, started!!.component?.className)
        ActivityScenario.launch<PurchaseActivity>(started).use {
            awaitText("季度会员")
            compose.onNodeWithText("月度会员").assertExists()
            compose.onNodeWithText("年度会员").assertExists()
            // A withdrawn product must not be listed, and with no subscription no plan is marked
            // as current.
            compose.onAllNodesWithText("周卡（已下架）").assertCountEquals(0)
            compose.onAllNodesWithText("当前方案").assertCountEquals(0)
        }
    }

    @Test
    fun paidCashierRefreshesAccessFromServerAndUserStaysUnsubscribed() {
        TestBackend.signIn(app, "13800000602")
        ActivityScenario.launch<PurchaseActivity>(Intent(app, PurchaseActivity::class.java)).use { scenario ->
            val cashier = orderFromPaywall(scenario, "季度会员")
            assertEquals(WechatPayWebViewActivity::class.java.name, cashier.intent.component?.className)
            val orderId = cashier.intent.getStringExtra(WechatPayWebViewActivity.EXTRA_ORDER_ID)!!
            // The cashier URL and order id come from the server's order response and travel as
            // extras.
            assertEquals("https://payments.example/activities/dec_02/",
                cashier.intent.getStringExtra(WechatPayWebViewActivity.EXTRA_CASHIER_URL))

            val manager = AccessStatusManager.getInstance(app)
            // The cached object is kept so the wait below can detect that a refresh replaced it.
            val before = manager.getCachedStatus()
            val paid = Intent().putExtra(WechatPayWebViewActivity.RESULT_OUT_TRADE_NO, orderId)
            // receiveResult delivers RESULT_OK with the order id, as if the cashier had returned
            // it.
            scenario.onActivity { shadowOf(it).receiveResult(cashier.intent, Activity.RESULT_OK, paid) }
            // The wait uses identity (!==), so a refresh that returns equal content still ends it.
            compose.until { manager.getCachedStatus() !== before }
            // The server still reports "none", so paying by itself grants no access. Access
            // follows only what the server returns.
            assertEquals("none", manager.getCachedStatus()!!.accessType)
            assertEquals("支付成功，正在刷新权益", ShadowToast.getTextOfLatestToast())
            awaitText("季度会员")
            compose.onAllNodesWithText("当前方案").assertCountEquals(0)
        }
    }

    @Test
    fun cancelledCashierLeavesPaywallAsItWas() {
        TestBackend.signIn(app, "13800000603")
        ActivityScenario.launch<PurchaseActivity>(Intent(app, PurchaseActivity::class.java)).use { scenario ->
            val cashier = orderFromPaywall(scenario, "月度会员")
            val before = AccessStatusManager.getInstance(app).getCachedStatus()
            // A cancel comes with no data intent.
            scenario.onActivity { shadowOf(it).receiveResult(cashier.intent, Activity.RESULT_CANCELED, null) }
            compose.waitForIdle()
            assertNull(ShadowToast.getTextOfLatestToast())
            compose.onAllNodesWithText("支付已取消").assertCountEquals(0)
            compose.onNodeWithText("立即解锁").assertIsEnabled()
            // assertSame proves that no refresh replaced the cached status.
            assertSame(before, AccessStatusManager.getInstance(app).getCachedStatus())
        }
    }

    @Test
    fun mockCashierPagePaidReturnsOkWithOrderId() {
        // The cashier is loaded from the bundled mock asset page.
        openCashier("file:///android_asset/wechat_pay_mock.html").use { scenario ->
            val bridge = shadowOf(cashierWebView(scenario)).getJavascriptInterface("WechatPayMock")
            (bridge as WechatPayMockJsBridge).onMockPaid()
            var finishing = false
            // The activity sets its result and finishes. scenario.result is read only once it is
            // finishing.
            awaitMain { scenario.onActivity { finishing = it.isFinishing }; finishing }
            assertEquals(Activity.RESULT_OK, scenario.result.resultCode)
            assertEquals("MOCK-1", scenario.result.resultData.getStringExtra(WechatPayWebViewActivity.RESULT_OUT_TRADE_NO))
        }
    }

    @Test
    fun webCashierIsOfferedToWeChatAndShownWithoutMockBridge() {
        val url = "https://payments.example/activities/dec_02/"
        openCashier(url).use { scenario ->
            val webView = cashierWebView(scenario)
            // For a web URL, the cashier starts an activity in the package com.tencent.mm as well
            // as loading the page.
            assertEquals("com.tencent.mm", shadowOf(app).nextStartedActivity.`package`)
            awaitMain { shadowOf(webView).lastLoadedUrl == url }
            // Only the mock asset page gets the "WechatPayMock" interface.
            assertNull(shadowOf(webView).getJavascriptInterface("WechatPayMock"))
        }
    }
}
