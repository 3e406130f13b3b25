/*
 * Tests the keyboard's AI reply panel end to end. openPanel signs a number in on TestBackend,
 * selects two presets, puts screenshots into the media store installed by MediaStoreStandIn, opens
 * the keyboard on a chat field and then the AIWindow through the bar's AI button. A preset tap
 * streams replies into ResultCardView cards backed by aiResultManager; tests then check the field,
 * the send count, the feedback the server logged, the activities started and on-screen positions.
 * awaitMain waits on conditions that hang on background work, while looper idles settle plain
 * clicks, and native graphics on a fixed 360x640dp xhdpi screen give real layout coordinates.
 */
package com.cyderel.youyouai.input.ai

import android.app.Application
import android.Manifest
import android.content.ContentUris
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.cyderel.youyouai.ChatStandInActivity
import com.cyderel.youyouai.TestBackend
import com.cyderel.youyouai.awaitMain
import com.cyderel.youyouai.descendants
import com.cyderel.youyouai.data.local.ScreenshotRecordRepository
import com.cyderel.youyouai.data.local.YouYouPreferences
import com.cyderel.youyouai.data.prefs.AppPrefs
import com.cyderel.youyouai.data.prefs.DefaultAIPanelMode
import com.cyderel.youyouai.image.ImageHashCalculator
import com.cyderel.youyouai.input.InputView
import com.cyderel.youyouai.manager.AccessStatusManager
import com.cyderel.youyouai.permission.PermissionRequestActivity
import com.cyderel.youyouai.presentation.presets.PresetsViewModel
import com.cyderel.youyouai.presentation.profile.ProfileActivity
import com.cyderel.youyouai.putPhoto
import com.cyderel.youyouai.startKeyboard
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import stubs.mediastore.MediaStoreStandIn

/** The AI panel in the keyboard, on a chat field, against the backend and media-store stand-ins. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AIWindowTest {

    /**
     * A getter, so each use reads the application of the test that is running.
     */
    private val app: Application get() = RuntimeEnvironment.getApplication()
    /**
     * chat and window are set by openPanel, and chat also by the last test; reading them before
     * that throws UninitializedPropertyAccessException.
     */
    private lateinit var chat: ChatStandInActivity
    private lateinit var window: AIWindow

    @Before
    fun setUp() {
        // Installed before each test, ahead of any putPhoto call.
        MediaStoreStandIn.install()
        // The access status is a process-wide singleton; each test starts without an earlier
        // test's cached status.
        AccessStatusManager::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Matches a substring of shown TextViews, so a message with a prefix such as "错误: " still
     * counts; the whole input view is searched by default.
     */
    private fun shown(text: String, root: View = window.service.inputView!!) =
        descendants(root).any { it is TextView && it.isShown && text in it.text.toString() }

    /** Taps what shows [text]: the clickable view around the text. */
    private fun tap(text: String) {
        // Exact text match on a shown TextView, then a climb through the parents to the first
        // clickable view, because the label may sit inside the clickable chip or button; no
        // clickable ancestor ends in a null-pointer failure.
        var view: View? = descendants(window.service.inputView!!).first { it is TextView && it.isShown && it.text.toString() == text }
        while (view != null && !view.isClickable) view = view.parent as? View
        view!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Signs in with [phone], selects two presets in the app, puts a chat screenshot into the
     * gallery, opens the keyboard on a chat field and its AI panel through the bar's button.
     */
    private fun openPanel(phone: String, signedIn: Boolean = true, screenshots: Int = 1): List<Uri> {
        TestBackend.signIn(app, phone)
        val presets = PresetsViewModel(app).apply { loadPresets() }
        // awaitMain turns the main looper until at least two presets have arrived; take(2) then
        // selects exactly those, so the panel has a first and a second preset to switch between.
        awaitMain { presets.allPresets.value.orEmpty().size >= 2 }
        presets.allPresets.value!!.take(2).forEach { presets.togglePreset(it) }
        // Clearing auth after the presets are toggled keeps them selected while the panel's later
        // requests are made signed out.
        if (!signedIn) YouYouPreferences(app).clearAuth()
        // Photos are added one after another, so the list runs oldest first and its last entry is
        // the newest.
        val photos = List(screenshots) { putPhoto(app) }
        chat = Robolectric.setupActivity(ChatStandInActivity::class.java)
        val service = startKeyboard(chat.field)
        val bar = (service.inputView as InputView).kawaiiBarComponent
        // The AI button is found by its content description among the bar's views.
        descendants(bar.view).first { it.contentDescription == "AI 回复" }.performClick()
        window = bar.aiWindow
        // The newest photo, a screenshot, becomes the selected thumbnail.
        if (screenshots > 0) awaitMain { window.selectedPhotoUri != null }
        return photos
    }

    /** Opens the gallery as a long press on the bar's thumbnail does; its photos, newest first. */
    private fun openGallery(): List<View> {
        // Calls the thumbnail's long-press callback directly; it is null until the panel set it,
        // and the !! turns that into a failure.
        window.photoThumbnail.onPhotoLongClickListener!!()
        awaitMain { window.isGalleryVisible }
        // Gallery entries are the FrameLayouts with click listeners; with the gallery newest
        // first, index 1 is the second newest photo.
        return descendants(window.galleryOverlay!!.view).filter { it is FrameLayout && it.hasOnClickListeners() }
    }

    private fun tapFirstPreset() = tap(window.allPresets.first().tone)

    /**
     * toList takes a copy, so an assertion compares the results as they were at that moment.
     */
    private fun replies() = window.aiResultManager.results.toList()

    @Test
    fun presetTapStreamsThreeRepliesIntoCards() {
        // Every test signs in its own number, so the server's per-number records such as feedback
        // and quota do not mix between tests.
        openPanel("13800000901")
        tapFirstPreset()
        awaitMain { replies().size == 3 }
        // Only shown cards count; their texts must equal the results in the same order, and all
        // three replies must be non-blank and different.
        val cards = descendants(window.replyView).filterIsInstance<ResultCardView>().filter { it.isShown }
        assertEquals(replies(), cards.map { it.contentText.text.toString() })
        assertEquals(3, replies().filter { it.isNotBlank() }.distinct().size)
    }

    @Test
    fun pickingAReplyPutsExactlyThatTextIntoTheField() {
        openPanel("13800000902")
        chat.field.setText("旧的草稿")
        tapFirstPreset()
        awaitMain { replies().size == 3 }
        // The second card is picked; its text replaces the draft "旧的草稿" entirely instead of adding
        // to it.
        descendants(window.replyView).filterIsInstance<ResultCardView>()[1].performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(replies()[1], chat.field.text.toString())
        // The pick is reported as "send" with the chosen text.
        awaitMain { TestBackend.server.keyboardFeedbackOf("+8613800000902").isNotEmpty() }
        // single also fails if more than one feedback entry was logged for this number.
        val feedback = TestBackend.server.keyboardFeedbackOf("+8613800000902").single()
        assertEquals("send", feedback.get("user_action").asString)
    }

    @Test
    fun aiKeysClearEditAndSend() {
        openPanel("13800000903")
        tapFirstPreset()
        awaitMain { replies().size == 3 }
        // Edit needs a picked reply.
        tap("编辑")
        assertTrue(shown("请先选择一条回复进行编辑"))
        descendants(window.replyView).filterIsInstance<ResultCardView>()[0].performClick()
        // After the first card was picked, 清空 empties the field.
        tap("清空")
        assertEquals("", chat.field.text.toString())
        // The send button's label is read from R.id.button_send in the AI key layout, so tap finds
        // it by whatever text it carries.
        tap(window.aiKeyboardLayout.findViewById<TextView>(com.cyderel.youyouai.R.id.button_send)!!.text.toString())
        // An empty field is not sent; this message shows instead.
        assertTrue(shown("输入框为空，无法发送"))
        chat.field.setText("好的")
        tap(window.aiKeyboardLayout.findViewById<TextView>(com.cyderel.youyouai.R.id.button_send)!!.text.toString())
        // With text in the field, send performs the field's action once and the panel gives way to
        // another window.
        awaitMain { chat.sent == 1 }
        assertTrue(window.windowManager.currentWindow !is AIWindow)
    }

    @Test
    fun usedUpQuotaShowsTheUsedUpStateAndTheUpgradeOpensTheProfile() {
        openPanel("13800000904")
        // The status is cached before the server's daily quota is used up, so the panel holds a
        // status from before the quota ran out when the preset is tapped.
        awaitMain { AccessStatusManager.getInstance(app).getCachedStatus() != null }
        TestBackend.server.useUpDailyQuota("+8613800000904")
        tapFirstPreset()
        awaitMain { shown("今日免费额度已用尽") }
        assertTrue(replies().isEmpty())
        assertEquals("", chat.field.text.toString())
        // Which upgrade button shows follows androidInternalTestOpen, and the ProfileActivity
        // extra checked follows the same choice.
        val internalTest = window.androidInternalTestOpen
        tap(if (internalTest) "申请内测" else "立即订阅")
        val started = shadowOf(app).nextStartedActivity
        assertEquals(ProfileActivity::class.java.name, started.component!!.className)
        assertTrue(started.getBooleanExtra(if (internalTest) "show_beta_application" else "show_subscription", false))
    }

    @Test
    fun notSignedInShowsTheLoginMessageAndNoReplies() {
        openPanel("13800000905", signedIn = false)
        tapFirstPreset()
        // The stand-in's 401 answer carries its own message, which the panel shows.
        awaitMain { shown("错误: Not signed in") }
        // The failed request leaves no results and does not touch the field.
        assertTrue(replies().isEmpty())
        assertEquals("", chat.field.text.toString())
    }

    @Test
    fun cancelStopsTheGeneration() {
        openPanel("13800000906")
        // The chip is clicked by hand rather than through tap, because tap drains the looper and
        // would let the request run to its end.
        var chip: View? = descendants(window.service.inputView!!).first { it is TextView && it.text.toString() == window.allPresets.first().tone }
        while (!chip!!.isClickable) chip = chip.parent as View
        chip.performClick()
        // The user cancels while the request is under way.
        shadowOf(Looper.getMainLooper()).runOneTask()
        // runOneTask ran only the next queued task, so generation has started but not finished
        // when cancel is pressed.
        assertTrue(window.isGeneratingResponse)
        descendants(window.replyView).first { it.tag == "cancel_generation_button" }.performClick()
        assertEquals(AIWindow.ContentViewMode.PRESET_SELECTION, window.currentViewMode)
        // Turns the looper for 1.5 s of wall time, so a reply still under way would have had time
        // to arrive and show.
        val end = System.currentTimeMillis() + 1500
        awaitMain { System.currentTimeMillis() > end }
        assertTrue(window.replyView.replyOptions.none { it.text.isNotBlank() })
        assertTrue(replies().isEmpty())
        assertEquals("", chat.field.text.toString())
    }

    @Test
    fun switchingThePresetRegeneratesWithIt() {
        openPanel("13800000907")
        tapFirstPreset()
        awaitMain { replies().size == 3 }
        val other = window.allPresets[1]
        tap(other.tone)
        // The server's replies quote the preset's tone, so all three containing the second tone
        // shows the new request used it.
        awaitMain { replies().size == 3 && replies().all { other.tone in it } }
        assertEquals(other.id, window.currentPresetData!!.id)
        awaitMain { TestBackend.server.keyboardFeedbackOf("+8613800000907").isNotEmpty() }
        // The switch logs exactly one feedback entry, with action preset_switch.
        assertEquals("preset_switch", TestBackend.server.keyboardFeedbackOf("+8613800000907").single().get("user_action").asString)
    }

    @Test
    fun aConfirmedGalleryPickIsThePhotoTheNextRequestSends() {
        val (older, newest) = openPanel("13800000908", screenshots = 2)
        assertEquals(newest.toString(), window.selectedPhotoUri)
        // Index 1 is the older photo, because the gallery lists newest first; 确认 then makes it the
        // selection.
        openGallery()[1].performClick()
        tap("确认")
        assertEquals(older.toString(), window.selectedPhotoUri)
        tapFirstPreset()
        awaitMain { replies().size == 3 }
        // The stand-in's replies quote the hash of the picture they were made from.
        val hash = ImageHashCalculator(app).calculateHash(older)!!.take(8)
        // The first eight characters of the older photo's hash must appear in every reply, tying
        // the replies to that picture.
        assertTrue(replies().all { hash in it })
        // The sent photo is recorded for the screenshot cleanup.
        val records = ScreenshotRecordRepository.getInstance(app)
        // runBlocking calls the suspend getRecordDetails inside the wait; records are matched by
        // the media-store id that ContentUris.parseId reads from the end of the photo's URI.
        awaitMain { runBlocking { records.getRecordDetails() }.any { it.record.mediaStoreId == ContentUris.parseId(older) } }
    }

    @Test
    fun dismissingTheGalleryRestoresTheEarlierPick() {
        val (_, newest) = openPanel("13800000909", screenshots = 2)
        openGallery()[1].performClick()
        tap("取消")
        // 取消 drops the pending pick from the gallery, so the newest photo stays selected and the
        // gallery closes.
        assertEquals(newest.toString(), window.selectedPhotoUri)
        assertTrue(!window.isGalleryVisible)
    }

    @Test
    fun aNewScreenshotWhileCollapsedExpandsThePanelWithIt() {
        openPanel("13800000911")
        // The collapse button hides the panel before the new screenshot arrives.
        window.collapseButton!!.performClick()
        assertTrue(window.isCollapsed)
        // Screenshots are told apart by the second they were added in.
        val end = System.currentTimeMillis() + 1100
        awaitMain { System.currentTimeMillis() > end }
        // The new photo alone must expand the panel and become the selected thumbnail.
        val screenshot = putPhoto(app)
        awaitMain { !window.isCollapsed }
        awaitMain { window.selectedPhotoUri == screenshot.toString() }
    }

    @Test
    fun aRefusedPermissionAsksThroughTheAppAndShowsTheGuide() {
        openPanel("13800000912")
        // Denied after the panel opened, so only the long press meets the missing permission.
        shadowOf(app).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        window.photoThumbnail.onPhotoLongClickListener!!()
        // The request goes out as a started PermissionRequestActivity carrying the permission
        // under the "permission" extra.
        val asked = shadowOf(app).nextStartedActivity
        assertEquals(PermissionRequestActivity::class.java.name, asked.component!!.className)
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, asked.getStringExtra("permission"))
        // A second later the permission is checked again; still refused, the guide shows.
        awaitMain { shown("允许媒体访问权限") }
        assertTrue(!window.isGalleryVisible)
        tap("去开启")
        // 去开启 opens the app's details page in system settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).nextStartedActivity.action)
    }

    @Test
    fun thePanelOpenedAgainAtOnceSitsInPlaceWithTheScreenshotHintBesideItsCollapseButton() {
        // Frames come as virtual time passes, as on a phone, so a transition takes its time.
        ShadowChoreographer.setPaused(true)
        // Each step advances virtual time by 50 ms, so frames(1000) runs 20 steps and frames(200)
        // only 4, which reopens the panel while the exit transition still runs.
        fun frames(ms: Long) = repeat((ms / 50).toInt()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }
        // Granted up front; with screenshots = 0 the panel has no photo to select, which is the
        // case the hint check needs.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        openPanel("13800000913", screenshots = 0)
        frames(1000)
        val bar = window.service.inputView!!.kawaiiBarComponent.view
        val chip = descendants(window.service.inputView!!).first { it is TextView && it.isShown && it.text == window.allPresets.first().tone }
        // getLocationOnScreen fills x at index 0 and y at index 1.
        fun View.onScreen() = IntArray(2).also { getLocationOnScreen(it) }
        val top = chip.onScreen()[1]
        // Back to the keys, and the panel again while its exit transition still runs.
        descendants(bar).first { it.contentDescription == "返回键盘" }.performClick()
        frames(200)
        descendants(bar).first { it.contentDescription == "AI 回复" }.performClick()
        frames(1000)
        // The same chip view must be back at the top it had before leaving, so reopening in
        // mid-transition leaves no offset.
        assertEquals(top, chip.onScreen()[1])
        // With no photo, the hint shows 4dp before the collapse button, not over the back button.
        val hint = descendants(bar).first { it is TextView && it.isShown && it.text.toString() == "截图后点这里" }
        // At xhdpi density is 2, so the expected gap is 8 px: the collapse button's left edge
        // minus the hint's left edge minus the hint's width.
        assertEquals((4 * app.resources.displayMetrics.density).toInt(), window.collapseButton!!.onScreen()[0] - hint.onScreen()[0] - hint.width)
    }

    @Test
    fun thePanelOpenedAgainAfterRepliesIsBackOnThePresetChooser() {
        openPanel("13800000914")
        tapFirstPreset()
        awaitMain { replies().size == 3 }
        val bar = window.service.inputView!!.kawaiiBarComponent.view
        descendants(bar).first { it.contentDescription == "返回键盘" }.performClick()
        descendants(bar).first { it.contentDescription == "AI 回复" }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Reopening right away hides the earlier replies and shows the preset chooser with its "+
        // 添加人设" entry.
        assertTrue(!window.replyView.isShown)
        assertTrue(shown("+ 添加人设"))
    }

    @Test
    fun inputStartsOnTheAIPanelWhenTheSettingSaysSo() {
        // The setting is written before the keyboard starts, so it already applies when the first
        // window is chosen.
        AppPrefs.getInstance().keyboard.defaultShowAIPanel.setValue(DefaultAIPanelMode.AIPanel)
        TestBackend.pointApp(app)
        chat = Robolectric.setupActivity(ChatStandInActivity::class.java)
        val service = startKeyboard(chat.field)
        // No sign-in and no panel button: the AI window must be current as soon as input starts.
        assertTrue((service.inputView as InputView).windowManager.currentWindow is AIWindow)
    }
}
