package com.cyderel.youyouai.presentation.deeplink

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.cyderel.youyouai.FcitxApplication
import com.cyderel.youyouai.presentation.profile.ActivityCenterActivity
import com.cyderel.youyouai.presentation.profile.webview.WebViewBottomSheetActivity
import com.cyderel.youyouai.webViewIn
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** youyouai://points links, followed from DeepLinkActivity into the page they open. */
@RunWith(RobolectricTestRunner::class)
class DeepLinkActivityTest {
    @OptIn(ExperimentalTestApi::class)
    @get:Rule
    val compose = createEmptyComposeRule(Dispatchers.Main)

    private val app = ApplicationProvider.getApplicationContext<FcitxApplication>()

    @Before
    fun privacyPolicyAgreed() {
        // commit writes synchronously, so the agreed policy version is stored before any activity
        // in the test starts.
        app.getSharedPreferences("youyou_ai_prefs", 0).edit().putInt("privacy_policy_version", 1).commit()
    }

    /** The intent DeepLinkActivity starts for [link]. */
    private fun follow(link: String, containerType: String): Intent {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link), app, DeepLinkActivity::class.java)
            .putExtra("container_type", containerType)
        // The activity is closed at once, because the test only needs the intent it started while
        // open.
        ActivityScenario.launch<DeepLinkActivity>(intent).close()
        // nextStartedActivity takes the oldest intent recorded by the application shadow, so that
        // intent must be the first one started after the launch.
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun modalPointsLinkOpensBottomSheetThatLoadsItsPage() {
        val sheet = follow("youyouai://points/invite", "modal")
        ActivityScenario.launch<WebViewBottomSheetActivity>(sheet).use {
            compose.waitForIdle()
            // The sheet draws its content in a dialog, so the WebView is found in the latest
            // dialog's decor view and not in the activity's window.
            val webView = webViewIn(ShadowDialog.getLatestDialog().window!!.decorView)!!
            // "/invite" with container_type "modal" gives the route
            // "#/invite?container_type=modal".
            assertEquals(
                "https://points.example/activities/points_center/#/invite?container_type=modal",
                shadowOf(webView).lastLoadedUrl
            )
        }
    }

    @Test
    fun otherPointsLinkOpensFullScreenPageWithItsTab() {
        val page = follow("youyouai://points/center?tab=daily", "fullscreen")
        ActivityScenario.launch<ActivityCenterActivity>(page).use { scenario ->
            compose.waitForIdle()
            scenario.onActivity {
                // The link's own query stays first, and container_type is joined with "&":
                // tab=daily becomes "?tab=daily&container_type=fullscreen".
                assertEquals(
                    "https://points.example/activities/points_center/#/center?tab=daily&container_type=fullscreen",
                    shadowOf(webViewIn(it.window.decorView)!!).lastLoadedUrl
                )
            }
        }
    }
}
