/*
 * Checks that PrivacyPolicyActivity shows the title from its extra_title extra and loads the URL
 * from its extra_url extra in a WebView.
 */
package com.cyderel.youyouai.presentation.privacy

import android.content.Intent
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.cyderel.youyouai.FcitxApplication
import com.cyderel.youyouai.webViewIn
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PrivacyPolicyActivityTest {
    @OptIn(ExperimentalTestApi::class)
    @get:Rule
    val compose = createEmptyComposeRule(Dispatchers.Main)

    private val app = ApplicationProvider.getApplicationContext<FcitxApplication>()

    @Test
    fun loadsTheGivenUrlUnderItsTitle() {
        // Both values reach the activity only through these two extras.
        val intent = Intent(app, PrivacyPolicyActivity::class.java)
            .putExtra("extra_url", "https://terms.example/user-agreement")
            .putExtra("extra_title", "用户协议")
        ActivityScenario.launch<PrivacyPolicyActivity>(intent).use { scenario ->
            compose.onNodeWithText("用户协议").assertExists()
            scenario.onActivity { activity ->
                val webView = webViewIn(activity.window.decorView)!!
                assertEquals("https://terms.example/user-agreement", shadowOf(webView).lastLoadedUrl)
            }
        }
    }
}
