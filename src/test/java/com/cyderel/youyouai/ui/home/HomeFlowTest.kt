/*
 * Drives OnboardingActivity and HomeActivity on Robolectric through their Compose screens and
 * checks what they leave behind: flags and preset ids in the youyou_ai_prefs shared preferences,
 * the next activity they start, and the row the presets content provider returns. The keyboard
 * state is faked in two parts, an enabled entry on the shadow InputMethodManager and the
 * DEFAULT_INPUT_METHOD secure setting, after which the activity is told to re-read it. Tests that
 * load presets first sign in or point the app at TestBackend, and wait with until rather than
 * fixed idles.
 */
package com.cyderel.youyouai.ui.home

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.inputmethod.InputMethodInfo
import android.view.inputmethod.InputMethodManager
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.cyderel.youyouai.FcitxApplication
import com.cyderel.youyouai.TestBackend
import com.cyderel.youyouai.forgetEarlierApplication
import com.cyderel.youyouai.until
import com.cyderel.youyouai.presentation.onboarding.OnboardingActivity
import com.cyderel.youyouai.utils.InputMethodUtil
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Onboarding, the home tabs and the presets tab, on the real activities against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class HomeFlowTest {
    @OptIn(ExperimentalTestApi::class)
    @get:Rule
    val compose = createEmptyComposeRule(Dispatchers.Main)

    private val app = ApplicationProvider.getApplicationContext<FcitxApplication>()
    private val prefs = app.getSharedPreferences("youyou_ai_prefs", 0)
    /**
     * The one scenario a test launches; it stays null until then, so close() skips it when a test
     * fails before launching.
     */
    private var scenario: ActivityScenario<*>? = null

    @Before
    fun resetViewModelFactory() = forgetEarlierApplication()

    @After
    fun close() {
        scenario?.close()
    }

    /**
     * The keyboard enabled and default and photo access granted, as after onboarding: the presets
     * tab then shows no permission banners, which otherwise lie over the grid's cards and take
     * their clicks on the default 320x470dp screen.
     */
    private fun keyboardSetUp() {
        val imm = app.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Enabled and default are set separately; the second onboarding test shows that enabled
        // alone leaves onboarding on its switch step.
        shadowOf(imm).setEnabledInputMethodInfoList(listOf(InputMethodInfo(app.packageName, InputMethodUtil.serviceName, "kb", null)))
        Settings.Secure.putString(app.contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD, InputMethodUtil.componentName)
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
    }

    /**
     * Answers instead of asserting, so it can be polled and negated inside until; fetching all
     * matches gives false on zero nodes and true on several, where onNodeWithText would fail.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    private fun home(tab: String) {
        // The default_tab extra picks the tab HomeActivity opens on, e.g. "presets" or "contacts".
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
        // Changing the shadow does not reach the activity by itself, so the test makes it re-read
        // the keyboard state.
        launched.onActivity { it.updateImeStates() }
        compose.until { prefs.getBoolean("onboarding_completed", false) }

        // nextStartedActivity takes the earliest intent started from the app: finishing onboarding
        // must start HomeActivity on the presets tab.
        val next = shadowOf(app).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, next.component?.className)
        assertEquals("presets", next.getStringExtra("default_tab"))
    }

    @Test
    fun onboardingMovesOnToTheSwitchStepOnceTheKeyboardIsEnabledButNotDefault() {
        val launched = ActivityScenario.launch(OnboardingActivity::class.java)
        scenario = launched
        val imm = app.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        shadowOf(imm).setEnabledInputMethodInfoList(listOf(InputMethodInfo(app.packageName, InputMethodUtil.serviceName, "kb", null)))
        // Only the enabled list is set, no default input method, so onboarding must show its
        // switch step and leave onboarding_completed false.
        launched.onActivity { it.updateImeStates() }
        compose.until { shown("去切换键盘") }
        assertTrue(!prefs.getBoolean("onboarding_completed", false))
    }

    @Test
    fun homeOpensOnTheTabDefaultTabNames() {
        TestBackend.pointApp(app)
        home("contacts")
        // Pointed at the backend but not signed in, the contacts tab shows its signed-out text; an
        // absent preset card proves the presets tab did not open instead.
        compose.until { shown("登录后查看联系人") }
        assertTrue(!shown("礼貌"))
    }

    @Test
    fun presetsTabFiltersByScenesAndStoresTheSelectionForTheProvider() {
        TestBackend.signIn(app, "13900000001")
        keyboardSetUp()
        home("presets")
        compose.until { shown("礼貌") }

        // Filtering to one scene removes a card outside it, and the all filter brings it back.
        compose.onNodeWithText("职场").performClick()
        compose.until { !shown("温柔") }
        compose.onNodeWithText("全部").performClick()
        compose.until { shown("温柔") }

        compose.onNodeWithText("礼貌").performClick()
        compose.onNodeWithText("温柔").performClick()
        // The selection is saved after the clicks, so the test waits for two ids; in the backend's
        // data these two cards are preset-work and preset-dating.
        compose.until { prefs.getStringSet("selected_preset_ids", emptySet())!!.size == 2 }
        assertEquals(setOf("preset-work", "preset-dating"), prefs.getStringSet("selected_preset_ids", null))

        // The provider gives the selection as one comma-joined preset_ids column in its first row;
        // splitting into a set ignores the order.
        val cursor = app.contentResolver.query(Uri.parse("content://${app.packageName}.youyouai.provider/presets"), null, null, null, null)!!
        cursor.use {
            it.moveToFirst()
            assertEquals(setOf("preset-work", "preset-dating"), it.getString(it.getColumnIndexOrThrow("preset_ids")).split(',').toSet())
        }
    }

    @Test
    fun aSixthSelectionShowsTheLimitDialog() {
        TestBackend.signIn(app, "13900000002")
        keyboardSetUp()
        // commit() writes synchronously, so five ids are stored before the activity starts; a
        // sixth click must bring up the limit dialog and leave the stored set at 5.
        prefs.edit().putStringSet("selected_preset_ids", setOf("preset-work", "preset-friends", "preset-dating", "preset-family", "preset-refuse")).commit()
        home("presets")
        compose.until { shown("幽默") }
        compose.onNodeWithText("幽默").performClick()
        compose.until { shown("已达上限") }
        assertEquals(5, prefs.getStringSet("selected_preset_ids", null)!!.size)
    }

    @Test
    fun aFailedLoadShowsTheEmptyState() {
        TestBackend.pointApp(app)
        // A token the backend never issued gets a 401 there, so the preset load fails and the
        // presets tab falls back to its empty state.
        prefs.edit().putString("auth_token", "not-a-token").putBoolean("is_authenticated", true).commit()
        home("presets")
        compose.until { shown("暂无人设数据") }
    }
}
