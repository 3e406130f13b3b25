package com.cyderel.youyouai.ui.home

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.inputmethod.InputMethodInfo
import android.view.inputmethod.InputMethodManager
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.cyderel.youyouai.FcitxApplication
import com.cyderel.youyouai.TestBackend
import com.cyderel.youyouai.presentation.onboarding.OnboardingActivity
import com.cyderel.youyouai.utils.InputMethodUtil
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Onboarding and the presets tab, on the real activities against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class HomeFlowTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<FcitxApplication>()
    private val prefs = app.getSharedPreferences("youyou_ai_prefs", 0)
    private var scenario: ActivityScenario<*>? = null

    @After
    fun close() {
        scenario?.close()
    }

    /** Lets real and virtual time pass, with Compose idle in between, until [condition] holds. */
    private fun until(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            compose.waitForIdle()
        }
    }

    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    private fun home(tab: String) {
        scenario = ActivityScenario.launch<HomeActivity>(Intent(app, HomeActivity::class.java).putExtra("default_tab", tab))
    }

    @Test
    fun onboardingShowsStepOneThenFinishesIntoHomeWhenKeyboardIsEnabledAndDefault() {
        val launched = ActivityScenario.launch(OnboardingActivity::class.java)
        scenario = launched
        compose.onNodeWithText("去启用键盘").assertExists()

        val imm = app.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        shadowOf(imm).setEnabledInputMethodInfoList(listOf(InputMethodInfo(app.packageName, InputMethodUtil.serviceName, "kb", null)))
        Settings.Secure.putString(app.contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD, InputMethodUtil.componentName)
        launched.onActivity { it.updateImeStates() }
        until { prefs.getBoolean("onboarding_completed", false) }

        val next = shadowOf(app).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, next.component?.className)
        assertEquals("presets", next.getStringExtra("default_tab"))
    }

    @Test
    fun aFailedLoadShowsTheEmptyState() {
        TestBackend.pointApp(app)
        prefs.edit().putString("auth_token", "not-a-token").putBoolean("is_authenticated", true).commit()
        home("presets")
        until { shown("暂无人设数据") }
    }
}
