/*
 * Exercises ActivityCenterActivity's WebView page as loaded JavaScript sees it. The first test
 * signs in a developer, opens the bridge test row from the profile, and calls the
 * AndroidJavaScriptBridge directly, checking the callback script each call sends back. The second
 * test drives the page's WebViewClient with a recording WebView to see which page URLs receive the
 * auth token. The WebView is always found through the activity's decor view.
 */
package com.cyderel.youyouai.presentation.profile

import android.content.Intent
import android.webkit.ValueCallback
import android.webkit.WebView
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.cyderel.youyouai.FcitxApplication
import com.cyderel.youyouai.TestBackend
import com.cyderel.youyouai.awaitMain
import com.cyderel.youyouai.data.repository.AuthRepository
import com.cyderel.youyouai.presentation.profile.webview.AndroidJavaScriptBridge
import com.cyderel.youyouai.webViewIn
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The activity center's page and its JavaScript bridge, as a page in the WebView uses them. */
@RunWith(RobolectricTestRunner::class)
class ActivityCenterTest {
    @OptIn(ExperimentalTestApi::class)
    @get:Rule
    val compose = createEmptyComposeRule(Dispatchers.Main)

    private val app = ApplicationProvider.getApplicationContext<FcitxApplication>()

    private fun webViewOf(scenario: ActivityScenario<*>): WebView {
        // The view can only be read inside onActivity, so it is passed out through a local
        // variable. The !! throws if the window holds no WebView.
        var webView: WebView? = null
        scenario.onActivity { webView = webViewIn(it.window.decorView) }
        return webView!!
    }

    @Test
    fun developerRowOpensBridgeTestPageWhoseNotificationCallIsAnswered() {
        TestBackend.signIn(app, "13800000701")
        // The developer flag is stored under the normalized phone, the same key the sign-in used,
        // so the profile shows the developer row for this user.
        TestBackend.server.setDeveloper(AuthRepository.normalizePhoneNumber("13800000701"), true)
        ActivityScenario.launch<ProfileActivity>(Intent(app, ProfileActivity::class.java)).use {
            // The row appears only after the profile has loaded, so the test polls for it before
            // clicking.
            awaitMain { compose.onAllNodesWithText("JS-Bridge 测试").fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("JS-Bridge 测试").performScrollTo().performClick()
        }
        // The intent is read after the profile scenario closes, from the application's queue of
        // started activities.
        val started = shadowOf(app).nextStartedActivity
        assertEquals(ActivityCenterActivity::class.java.name, started.component?.className)

        ActivityScenario.launch<ActivityCenterActivity>(started).use { scenario ->
            val page = shadowOf(webViewOf(scenario))
            assertEquals("https://points.example/activities/bridge_test/", page.lastLoadedUrl)
            // The cast fails the test if any other object is registered under the name
            // "AndroidBridge".
            val bridge = page.getJavascriptInterface("AndroidBridge") as AndroidJavaScriptBridge

            // A successful call replies through evaluateJavascript with the given callbackId and
            // code 0, and shows the notification's title on screen.
            bridge.showNotification("""{"title":"签到成功","content":"获得 10 积分"}""", "cb-1")
            compose.waitForIdle()
            compose.onNodeWithText("签到成功").assertExists()
            assertTrue(page.lastEvaluatedJavascript.contains("""{"callbackId":"cb-1","code":0"""))

            // A payload that is not valid JSON still gets a reply to its callback, with code -1.
            bridge.showNotification("not json", "cb-2")
            assertTrue(page.lastEvaluatedJavascript.contains("""{"callbackId":"cb-2","code":-1"""))
        }
    }

    @Test
    fun tokenGoesOnlyToPagesOfTheLoadedOrigin() {
        TestBackend.signIn(app, "13800000702")
        // The token is read from the same preferences the sign-in wrote, so the test can look for
        // it in injected scripts.
        val token = app.getSharedPreferences("youyou_ai_prefs", 0).getString("auth_token", null)!!
        val intent = ActivityCenterActivity.createIntent(app, "https://points.example/activities/points_center/#/center")
        ActivityScenario.launch<ActivityCenterActivity>(intent).use { scenario ->
            val client = shadowOf(webViewOf(scenario)).webViewClient
            val scripts = mutableListOf<String>()
            // This WebView records every script it is asked to run and runs none, so the client's
            // output can be inspected in full.
            val page = object : WebView(app) {
                override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
                    scripts += script
                }
            }
            // A finished page on another host still gets scripts, but none of them carries the
            // token.
            client.onPageFinished(page, "https://other.example/activities/points_center/")
            assertTrue(scripts.isNotEmpty() && scripts.none { token in it })

            // The same host as the loaded URL, with a different hash route, gets the token as a
            // "Bearer" header value.
            client.onPageFinished(page, "https://points.example/activities/points_center/#/invite")
            assertTrue(scripts.any { "Bearer $token" in it })
        }
    }
}
