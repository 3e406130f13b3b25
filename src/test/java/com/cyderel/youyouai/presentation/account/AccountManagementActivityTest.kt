/*
 * Tests the account management page in Compose. After a sign-in on TestBackend the stored user_id
 * is removed, so the id the page shows must come from the backend. The test also checks the
 * creation date, and deleting the account must clear the token and user_id and start
 * SplashActivity.
 */
package com.cyderel.youyouai.presentation.account

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.cyderel.youyouai.FcitxApplication
import com.cyderel.youyouai.TestBackend
import com.cyderel.youyouai.until
import com.cyderel.youyouai.ui.splash.SplashActivity
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AccountManagementActivityTest {
    // The page's coroutines resume on the main thread, as they do in the app (its toasts need the
    // main looper), instead of on the network thread the test rule's default dispatcher keeps.
    @OptIn(ExperimentalTestApi::class)
    @get:Rule
    val compose = createEmptyComposeRule(Dispatchers.Main)

    /**
     * auth_token and user_id are read from and removed in this shared preferences file; mode 0 is
     * MODE_PRIVATE.
     */
    private val app = ApplicationProvider.getApplicationContext<FcitxApplication>()
    private val prefs = app.getSharedPreferences("youyou_ai_prefs", 0)

    /**
     * True when at least one semantics node has exactly this text.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun showsTheUserFromTheBackendAndDeletingSignsOutToTheSplash() {
        TestBackend.signIn(app, "13800000501")
        // The page must take the id from users/me, not from what sign-in stored.
        val userId = prefs.getString("user_id", null)!!
        prefs.edit().remove("user_id").commit()
        // The account is created during this test, so today's UTC date in the page's yyyy年MM月dd日
        // pattern is the expected creation date.
        val created = LocalDate.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy年MM月dd日"))

        ActivityScenario.launch(AccountManagementActivity::class.java).use {
            compose.until { shown(userId) }
            compose.onNodeWithText(created).assertExists()

            compose.onNodeWithText("注销账号").performClick()
            // Deletion takes two clicks, the button and then its confirmation.
            compose.onNodeWithText("确认注销").performClick()
            // The token is cleared first; the splash start is then only peeked, not consumed, so
            // nextStartedActivity below can still read it.
            compose.until { prefs.getString("auth_token", null) == null }
            compose.until { shadowOf(app).peekNextStartedActivity() != null }

            assertNull(prefs.getString("user_id", null))
            assertEquals(SplashActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        }
    }
}
