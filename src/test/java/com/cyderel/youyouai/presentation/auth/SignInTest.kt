/*
 * Drives the welcome screen and PhoneLoginActivity in Compose against TestBackend. A number is
 * typed into the lone text field, and the code the server logged for the normalized number is read
 * back. That code is then typed one digit per field. The tests check three outcomes: a right code
 * stores the token, the authenticated flag and the normalized phone and opens onboarding; a wrong
 * code keeps the code step with the error; an empty or malformed number sends nothing. The compose
 * rule resumes coroutines on Dispatchers.Main so toasts and UI updates run on the main looper.
 */
package com.cyderel.youyouai.presentation.auth

import android.os.Looper
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.cyderel.youyouai.FcitxApplication
import com.cyderel.youyouai.TestBackend
import com.cyderel.youyouai.until
import com.cyderel.youyouai.data.repository.AuthRepository
import com.cyderel.youyouai.presentation.onboarding.OnboardingActivity
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Welcome and phone sign-in, on the real activities against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    @OptIn(ExperimentalTestApi::class)
    @get:Rule
    val compose = createEmptyComposeRule(Dispatchers.Main)

    private val app = ApplicationProvider.getApplicationContext<FcitxApplication>()
    private val prefs = app.getSharedPreferences("youyou_ai_prefs", 0)

    /**
     * True when at least one semantics node has exactly this text.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    private fun openLogin(): ActivityScenario<PhoneLoginActivity> {
        TestBackend.pointApp(app)
        return ActivityScenario.launch(PhoneLoginActivity::class.java)
    }

    /** Enters [phone] on the number step, sends, and returns the code the stand-in texted. */
    private fun requestCode(phone: String): String {
        // The number step has one text field; onNode fails if none or several match.
        compose.onNode(hasSetTextAction()).performTextInput(phone)
        compose.onNodeWithText("获取验证码").performClick()
        // The server logs codes by normalized number, so "13800000401" is looked up as
        // "+8613800000401", the form the sign-in test finds in user_phone; until polls until a
        // code is logged.
        val normalized = AuthRepository.normalizePhoneNumber(phone)
        compose.until { TestBackend.server.lastSmsCode(normalized) != null }
        return TestBackend.server.lastSmsCode(normalized)!!
    }

    private fun enterCode(code: String) {
        // Digit i goes into the i-th text field, so the code step shows one field per digit.
        code.forEachIndexed { i, digit ->
            compose.onAllNodes(hasSetTextAction())[i].performTextInput(digit.toString())
        }
    }

    @Test
    fun welcomeOpensPhoneLogin() {
        ActivityScenario.launch(WelcomeActivity::class.java).use {
            compose.onNodeWithText("手机号登录").performClick()
            // Only the start is checked; the login activity itself is not run here.
            assertEquals(PhoneLoginActivity::class.java.name, shadowOf(app).nextStartedActivity?.component?.className)
        }
    }

    @Test
    fun codeFromTheSmsLogSignsInAndOpensOnboarding() {
        openLogin().use {
            val code = requestCode("13800000401")
            compose.onNodeWithText("输入验证码").assertExists()
            enterCode(code)
            compose.until { prefs.getString("auth_token", null) != null }
            compose.until { shadowOf(app).peekNextStartedActivity() != null }

            // The authenticated flag, the normalized phone and the onboarding start are all set by
            // a right code.
            assertTrue(prefs.getBoolean("is_authenticated", false))
            assertEquals("+8613800000401", prefs.getString("user_phone", null))
            assertEquals(OnboardingActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        }
    }

    @Test
    fun wrongCodeStaysOnTheCodeStepWithTheError() {
        openLogin().use {
            val code = requestCode("13800000402")
            // Adds 1 modulo 1,000,000 and pads back to six digits, so "123456" becomes "123457"
            // and "999999" becomes "000000": always a different six-digit code.
            enterCode(((code.toInt() + 1) % 1_000_000).toString().padStart(6, '0'))
            compose.until { shown("Wrong or expired verification code") }

            compose.onNodeWithText("输入验证码").assertExists()
            assertNull(prefs.getString("auth_token", null))
            // nextStartedActivity is null, so no activity was opened.
            assertNull(shadowOf(app).nextStartedActivity)
        }
    }

    @Test
    fun emptyOrInvalidNumberIsNotSent() {
        openLogin().use {
            // With no number the button is disabled, and the click on it must do nothing.
            compose.onNodeWithText("获取验证码").assertIsNotEnabled().performClick()

            // "12345" fails the format check, so the error shows and the code step does not.
            compose.onNode(hasSetTextAction()).performTextInput("12345")
            compose.onNodeWithText("获取验证码").performClick()
            compose.onNodeWithText("手机号格式无效").assertExists()
            compose.onNodeWithText("输入验证码").assertDoesNotExist()

            // Give a wrongly sent request time to reach the stand-in.
            Thread.sleep(300)
            // The idle afterwards lets main-thread callbacks of such a request run before the log
            // is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
            // The malformed and the empty number are both looked up in normalized form, as the
            // server would have logged them.
            assertNull(TestBackend.server.lastSmsCode(AuthRepository.normalizePhoneNumber("12345")))
            assertNull(TestBackend.server.lastSmsCode(AuthRepository.normalizePhoneNumber("")))
        }
    }
}
