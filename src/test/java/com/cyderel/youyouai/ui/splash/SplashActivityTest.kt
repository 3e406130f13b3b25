/*
 * Launches SplashActivity against TestBackend and checks its privacy consent dialog and where it
 * routes. Routing happens on a delay, so startedAfterDelay idles the main looper 2.1 s before
 * reading the next started activity. Consent writes privacy_policy_accepted,
 * privacy_policy_version and later device_id; with consent, a token without onboarding_completed
 * leads to onboarding, and with it to HomeActivity's presets tab.
 */
package com.cyderel.youyouai.ui.splash

import android.os.Looper
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.cyderel.youyouai.FcitxApplication
import com.cyderel.youyouai.TestBackend
import com.cyderel.youyouai.presentation.auth.WelcomeActivity
import com.cyderel.youyouai.presentation.onboarding.OnboardingActivity
import com.cyderel.youyouai.ui.home.HomeActivity
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    @OptIn(ExperimentalTestApi::class)
    @get:Rule
    val compose = createEmptyComposeRule(Dispatchers.Main)

    private val app = ApplicationProvider.getApplicationContext<FcitxApplication>()
    private val prefs = app.getSharedPreferences("youyou_ai_prefs", 0)

    private fun launch() {
        TestBackend.pointApp(app)
        ActivityScenario.launch(SplashActivity::class.java)
    }

    private fun startedAfterDelay(): String? {
        // idleFor runs every main-looper task posted up to 2100 ms ahead, which covers the splash
        // delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        return shadowOf(app).nextStartedActivity?.component?.className
    }

    @Test
    fun firstLaunchAsksConsentThenOpensWelcome() {
        launch()
        compose.onNodeWithText("隐私与安全协议").assertIsDisplayed()
        compose.onNodeWithText("同意并继续").performClick()

        assertEquals(true, prefs.getBoolean("privacy_policy_accepted", false))
        assertEquals(1, prefs.getInt("privacy_policy_version", 0))
        // Nothing is started right after agreeing; WelcomeActivity appears only once the delay has
        // run.
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals(WelcomeActivity::class.java.name, startedAfterDelay())
        assertNotNull(prefs.getString("device_id", null))
    }

    @Test
    fun disagreeingAsksToConfirmExit() {
        launch()
        compose.onNodeWithText("不同意").performClick()
        compose.onNodeWithText("确定残忍退出").assertIsDisplayed()
        // Disagreeing must write no consent version.
        assertFalse(prefs.contains("privacy_policy_version"))
    }

    @Test
    fun withConsentRoutesByTokenAndOnboarding() {
        prefs.edit().putInt("privacy_policy_version", 1).putString("auth_token", "t").commit()
        launch()
        assertEquals(OnboardingActivity::class.java.name, startedAfterDelay())

        prefs.edit().putBoolean("onboarding_completed", true).commit()
        launch()
        // The first launch's intent was already taken by startedAfterDelay, so this reads the
        // second launch's, keeping the intent whole to check its default_tab extra.
        val home = run {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
            shadowOf(app).nextStartedActivity
        }
        assertEquals(HomeActivity::class.java.name, home.component?.className)
        assertEquals("presets", home.getStringExtra("default_tab"))
    }
}
