/*
 * Tests ProfileActivity against the test backend: the signed-in user's details, the developer
 * API-address setting, logout, the beta application sheet and the app update prompt. Tests sign in
 * through signIn and wait for composed text with awaitText, because the screen fills in after
 * loading. All of them share the "youyou_ai_prefs" preferences file with the app.
 */
package com.cyderel.youyouai.presentation.profile

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.cyderel.youyouai.FcitxApplication
import com.cyderel.youyouai.TestBackend
import com.cyderel.youyouai.awaitMain
import com.cyderel.youyouai.data.repository.AuthRepository
import com.cyderel.youyouai.manager.VersionCheckManager
import com.cyderel.youyouai.offMain
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProfileScreenTest {
    @OptIn(ExperimentalTestApi::class)
    @get:Rule
    val compose = createEmptyComposeRule(Dispatchers.Main)

    private val app = ApplicationProvider.getApplicationContext<FcitxApplication>()
    private val prefs = app.getSharedPreferences("youyou_ai_prefs", 0)

    /** Signs in with this phone and returns it as the stand-in keys it. */
    private fun signIn(phone: String): String {
        // The backend keys users by the normalized phone, so that form is returned for calls such
        // as setDeveloper.
        TestBackend.signIn(app, phone)
        return AuthRepository.normalizePhoneNumber(phone)
    }

    private fun open(intent: Intent = Intent(app, ProfileActivity::class.java)) =
        ActivityScenario.launch<ProfileActivity>(intent)

    /**
     * Polls until at least one node shows the text. Merely starting the activity does not make
     * later content appear.
     */
    private fun awaitText(text: String) =
        awaitMain { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun showsSignedInUserAndNoSubscription() {
        signIn("13800000101")
        open().use {
            // Both the name and the "+86" form shown below derive from the phone "13800000101".
            awaitText("User 0101")
            compose.onNodeWithText("+8613800000101").assertExists()
            awaitText("立即解锁")
        }
    }

    @Test
    fun developerSavesApiBaseUrlAndInvalidOneIsRefused() {
        val phone = signIn("13800000102")
        TestBackend.server.setDeveloper(phone, true)
        // The value read before editing is the baseline a refused save must leave unchanged.
        val standIn = prefs.getString("custom_api_url", null)
        open().use {
            awaitText("开发者设置")
            compose.onNodeWithText("自定义API地址").performScrollTo().performClick()

            // performTextReplacement replaces the field's whole content instead of appending to
            // it.
            compose.onNode(hasSetTextAction()).performTextReplacement("not a url")
            compose.onNodeWithText("\u4fdd\u5b58").performClick()
            compose.onNodeWithText("请输入合法的 http(s) 地址").assertExists()
            // The error message shows and the preference keeps its earlier value.
            assertEquals(standIn, prefs.getString("custom_api_url", null))

            compose.onNode(hasSetTextAction()).performTextReplacement("https://staging.api.example")
            compose.onNodeWithText("\u4fdd\u5b58").performClick()
            // A valid https address is written to custom_api_url on save.
            assertEquals("https://staging.api.example", prefs.getString("custom_api_url", null))
        }
    }

    @Test
    fun logoutClearsTokenAndStartsSplash() {
        signIn("13800000103")
        open().use {
            compose.onNodeWithText("退出登录").performScrollTo().performClick()
            compose.onNodeWithText("确认退出").performClick()
            assertNull(prefs.getString("auth_token", null))
            val started = shadowOf(app).nextStartedActivity
            assertEquals("com.cyderel.youyouai.ui.splash.SplashActivity", started.component?.className)
            // assertEquals on the flags requires exactly these two flags and no others.
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, started.flags)
        }
    }

    @Test
    fun betaSheetSubmitsAndStatusShowsPending() {
        signIn("13800000104")
        // This extra opens the profile with the beta application sheet already showing.
        val intent = Intent(app, ProfileActivity::class.java).putExtra("show_beta_application", true)
        open(intent).use {
            awaitText("申请理由")
            compose.onAllNodes(hasSetTextAction())[0].performTextInput("想在聊天里试试截图回复和人设")
            // The sheet is a window of its own, where Robolectric takes no touch input.
            compose.onNodeWithText("提交申请").performSemanticsAction(SemanticsActions.OnClick)
            awaitText("内测申请审核中")
            // The sheet closes after submitting, so its "申请理由" label no longer appears.
            compose.onAllNodesWithText("申请理由").assertCountEquals(0)
        }
    }

    @Test
    fun newerAppVersionShowsPromptAndSnoozeHidesIt() {
        TestBackend.pointApp(app)
        // The server now reports build 108 with these notes. The test depends on 108 being newer
        // than the app's own build.
        TestBackend.server.setAndroidAppVersion(108, "修复了若干问题")
        val manager = VersionCheckManager.getInstance(app)
        try {
            // The splash checks at every app start; this is that check.
            offMain { manager.checkForUpdates(true) }
            open().use {
                awaitText("修复了若干问题")
                compose.onNodeWithText("\u7a0d\u540e\u63d0\u9192").performClick()
                compose.onAllNodesWithText("修复了若干问题").assertCountEquals(0)
                // Snoozing stores the build that was offered. The default of -1 would mean nothing
                // was stored.
                assertEquals(108, manager.preferences.prefs.getInt("version_check_snooze_build", -1))
            }
        } finally {
            // The server is shared through TestBackend, so it is set back to 107 even if an
            // assertion fails.
            TestBackend.server.setAndroidAppVersion(107, "已是最新版本")
        }
    }
}
