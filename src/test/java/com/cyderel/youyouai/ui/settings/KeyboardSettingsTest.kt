/*
 * Opens the keyboard settings activities from a deep link, the home screen's developer card or
 * directly, clicks through their Compose screens, and reads back what they wrote: AppPrefs values,
 * the vibrator shadow, and the input engine's own config and enabled list fetched through
 * FcitxDaemon. Navigation is checked with nextStarted, which reads the intent a click started
 * without running its activity. Engine values are read by blocking calls polled inside until
 * rather than read once.
 */
package com.cyderel.youyouai.ui.settings

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Vibrator
import android.provider.Settings
import android.view.View
import android.view.inputmethod.InputMethodInfo
import android.view.inputmethod.InputMethodManager
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction

import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.cyderel.youyouai.FcitxApplication
import com.cyderel.youyouai.TestBackend
import com.cyderel.youyouai.awaitMain
import com.cyderel.youyouai.forgetEarlierApplication
import com.cyderel.youyouai.daemon.FcitxDaemon
import com.cyderel.youyouai.data.InputFeedbacks
import com.cyderel.youyouai.data.InputFeedbacks.InputFeedbackMode
import com.cyderel.youyouai.data.prefs.AppPrefs
import com.cyderel.youyouai.data.prefs.DefaultAIPanelMode
import com.cyderel.youyouai.data.repository.AuthRepository
import com.cyderel.youyouai.presentation.deeplink.DeepLinkActivity
import com.cyderel.youyouai.ui.home.HomeActivity
import com.cyderel.youyouai.ui.main.MainActivity
import com.cyderel.youyouai.until
import com.cyderel.youyouai.utils.InputMethodUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The keyboard's settings screens, opened from their callers, with what they write read back. */
@RunWith(RobolectricTestRunner::class)
class KeyboardSettingsTest {
    @OptIn(ExperimentalTestApi::class)
    @get:Rule
    val compose = createEmptyComposeRule(Dispatchers.Main)

    private val app = ApplicationProvider.getApplicationContext<FcitxApplication>()
    /**
     * A getter, not a stored value: AppPrefs.instance is looked up on every use rather than once
     * when the test class is built.
     */
    private val keyboard get() = AppPrefs.instance.keyboard
    private var scenario: ActivityScenario<*>? = null

    @After
    fun close() {
        scenario?.close()
    }

    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /**
     * Each call consumes one started intent, so checking right after every click ties each target
     * to its own row; null when nothing was started.
     */
    private fun nextStarted() = shadowOf(app).nextStartedActivity?.component?.className

    /**
     * Blocks the test thread until the daemon connection is ready, then returns the engine's
     * config for the named input method.
     */
    private fun engineConfig(name: String) = runBlocking { FcitxDaemon.connect("test").runOnReady { getImConfig(name) } }

    @Test
    fun keyboardLinkOpensSimplifiedPageWhoseRowsFollowTheKeyboardState() {
        // Version 1 is what SplashActivityTest's consent click writes, so the deep link is handled
        // as after consent.
        app.getSharedPreferences("youyou_ai_prefs", 0).edit().putInt("privacy_policy_version", 1).commit()
        // DeepLinkActivity is closed at once; only the intent it starts matters, whose taskId
        // query parameter must arrive as the task_id extra.
        ActivityScenario.launch<DeepLinkActivity>(Intent(Intent.ACTION_VIEW, Uri.parse("youyouai://guide/keyboard?taskId=t1"), app, DeepLinkActivity::class.java)).close()
        val page = shadowOf(app).nextStartedActivity
        assertEquals(SimplifiedKeyboardSettingsActivity::class.java.name, page.component?.className)
        assertEquals("t1", page.getStringExtra("task_id"))

        val launched = ActivityScenario.launch<SimplifiedKeyboardSettingsActivity>(page)
        scenario = launched
        // The clickable row is matched, not only its text, since the row is what stays disabled
        // until the keyboard is set up.
        compose.onNode(hasText("默认键盘模式") and hasClickAction()).assertIsNotEnabled()
        assertTrue(shown("开启以上权限并设为默认键盘后，才能使用全部功能"))

        // The user enables the keyboard, makes it the default and grants photo access, then returns.
        val imm = app.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        shadowOf(imm).setEnabledInputMethodInfoList(listOf(InputMethodInfo(app.packageName, InputMethodUtil.serviceName, "kb", null)))
        Settings.Secure.putString(app.contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD, InputMethodUtil.componentName)
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        // The shadow changes are not noticed by the activity, so updateImeState makes it re-read
        // them before the hint can disappear.
        launched.onActivity { it.updateImeState() }
        compose.until { !shown("开启以上权限并设为默认键盘后，才能使用全部功能") }

        compose.onNode(hasText("默认键盘模式") and hasClickAction()).assertIsEnabled().performClick()
        assertEquals(DefaultAIPanelSettingsActivity::class.java.name, nextStarted())
        compose.onNodeWithText("模糊音").performClick()
        assertEquals(FuzzyPinyinSettingsActivity::class.java.name, nextStarted())
        compose.onNodeWithText("布局与输入法").performClick()
        assertEquals(InputMethodSettingsActivity::class.java.name, nextStarted())
    }

    @Test
    fun chosenDefaultModeIsStoredAndShownOnTheSimplifiedPage() {
        scenario = ActivityScenario.launch(DefaultAIPanelSettingsActivity::class.java)
        // The option chosen here must show on the simplified page under a different label.
        compose.onNodeWithText("AIPanel").performClick()
        compose.until { keyboard.defaultShowAIPanel.value == DefaultAIPanelMode.AIPanel }
        // Closed before being replaced, so close() at the end only has the second scenario left to
        // close.
        scenario!!.close()

        scenario = ActivityScenario.launch(SimplifiedKeyboardSettingsActivity::class.java)
        compose.until { shown("AI 面板") }
    }

    @Test
    fun keyboardSettingsWriteWhatTheKeyboardReads() {
        scenario = ActivityScenario.launch(KeyboardSettingsComposeActivity::class.java)
        compose.onNodeWithText("Vibrate on key press").performClick()
        compose.onNodeWithText("Enabled").performClick()
        compose.until { keyboard.hapticOnKeyPress.value == InputFeedbackMode.Enabled }
        // The clickable node with a sibling carrying the label is the row's switch; it is scrolled
        // to first, since it may lie below the visible area.
        compose.onNode(hasClickAction() and hasAnySibling(hasText("Keep letters uppercase"))).performScrollTo().performClick()
        compose.until { keyboard.keepLettersUppercase.value }

        // Enabled vibrates for the stored duration; Disabled not at all.
        keyboard.buttonPressVibrationMilliseconds.value = 30
        // The shadow records the duration of the last vibration: with Enabled and 30 ms it reads
        // 30.
        val vibrator = shadowOf(app.getSystemService(Vibrator::class.java))
        InputFeedbacks.hapticFeedback(View(app))
        assertEquals(30L, vibrator.milliseconds)
        keyboard.hapticOnKeyPress.value = InputFeedbackMode.Disabled
        // A new vibration would now record 50; reading 30 still proves that Disabled vibrated not
        // at all.
        keyboard.buttonPressVibrationMilliseconds.value = 50
        InputFeedbacks.hapticFeedback(View(app))
        assertEquals(30L, vibrator.milliseconds)
    }

    @Test
    fun fuzzyToggleReachesEnginePinyinConfigAndIsKeptOnReopening() {
        // Reads the engine's L_N option as the strings "True" or "False" on every call.
        fun engineValue() = engineConfig("pinyin").findDeepByName("L_N")!!.value
        val before = engineValue()
        scenario = ActivityScenario.launch(FuzzyPinyinSettingsActivity::class.java)
        compose.until { shown("l ↔ n") }
        compose.onNodeWithText("l ↔ n").performClick()
        // The click flips the option whatever its start, e.g. "False" before means "True" after.
        val after = if (before == "True") "False" else "True"
        compose.until { engineValue() == after }
        scenario!!.close()
        // The app keeps its own copy: pinyinFuzzyFlags must hold "L_N" exactly when the engine
        // says True.
        assertEquals(after == "True", "L_N" in AppPrefs.instance.internal.pinyinFuzzyFlags.value)

        scenario = ActivityScenario.launch(FuzzyPinyinSettingsActivity::class.java)
        compose.until { shown("l ↔ n") }
        // Reopening the page must not reset the engine's option.
        assertEquals(after, engineValue())
    }

    /** The switch of the [index]-th input method row: pinyin, shuangpin, English. */
    private fun imeSwitch(index: Int) = compose.onAllNodes(isToggleable())[index]

    @Test
    fun inputMethodChoiceIsStoredInFixedOrderAndSentToTheEngine() {
        // Starting from English alone, enabling shuangpin gives [shuangpin, keyboard-us]; enabling
        // pinyin after it still puts pinyin first, so the stored order follows the rows, not the
        // order of clicks.
        AppPrefs.instance.internal.enabledImeOrder.value = listOf("keyboard-us")
        scenario = ActivityScenario.launch(InputMethodSettingsActivity::class.java)
        compose.until { shown("小鹤双拼") }
        imeSwitch(1).performClick()
        compose.until { AppPrefs.instance.internal.enabledImeOrder.value == listOf("shuangpin", "keyboard-us") }
        imeSwitch(0).performClick()
        compose.until { AppPrefs.instance.internal.enabledImeOrder.value == listOf("pinyin", "shuangpin", "keyboard-us") }
        imeSwitch(1).assertIsOn()

        // The engine's enabled list, by unique name, must end up in the same order.
        compose.until {
            runBlocking { FcitxDaemon.connect("test").runOnReady { enabledIme().map { it.uniqueName } } } ==
                listOf("pinyin", "shuangpin", "keyboard-us")
        }
        // Shuangpin always runs on the Xiaohe profile.
        compose.until { engineConfig("shuangpin").findDeepByName("ShuangpinProfile")!!.value == "Xiaohe" }
    }

    @Test
    fun homeDeveloperCardOpensSettingsIndexWhoseRoutesOpen() {
        // This class has no @Before resetting the application, so the one test that opens
        // HomeActivity does it itself.
        forgetEarlierApplication()
        TestBackend.signIn(app, "13800000853")
        // setDeveloper looks the user up by the exact phone string and throws when none matches;
        // the test passes the normalized form.
        TestBackend.server.setDeveloper(AuthRepository.normalizePhoneNumber("13800000853"), true)
        ActivityScenario.launch<HomeActivity>(Intent(app, HomeActivity::class.java).putExtra("default_tab", "profile")).use {
            awaitMain { shown("Keyboard Settings") }
            compose.onNodeWithText("Keyboard Settings").performScrollTo().performClick()
        }
        assertEquals(MainActivity::class.java.name, nextStarted())

        scenario = ActivityScenario.launch(MainActivity::class.java)
        compose.onNodeWithText("输入法").performClick()
        // Robolectric records the started intent without launching it, so the following clicks
        // still act on MainActivity's own screens.
        assertEquals(InputMethodSettingsActivity::class.java.name, nextStarted())
        compose.onNodeWithText("虚拟键盘").performClick()
        compose.onNodeWithText("按键振动").performClick()
        compose.onNodeWithText("关闭").performClick()
        compose.until { keyboard.hapticOnKeyPress.value == InputFeedbackMode.Disabled }
        // With key vibration off, its release switch is hidden.
        compose.until { !shown("按键松开时振动") }

        // A slider spans its whole range: halfway along 100..700 ms is 400 ms.
        compose.onNodeWithContentDescription("长按延迟").performSemanticsAction(SemanticsActions.SetProgress) { it(0.5f) }
        compose.until { keyboard.longPressDelay.value == 400 }
    }
}
