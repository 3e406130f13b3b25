/*
 * Drives the input method service under Robolectric against a ChatStandInActivity text field. Each
 * test starts the keyboard on chat.field, taps input-view keys by their visible label, and checks
 * the field's text, the activity's send count, the bar's title row or where a message appeared.
 * tap drains the main looper and calls reportSelection with the field after every key.
 * closeKeyboard destroys whatever service is running, so each test starts its own.
 */
package com.cyderel.youyouai.input

import android.os.Looper
import android.text.InputType
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.cyderel.youyouai.ChatStandInActivity
import com.cyderel.youyouai.descendants
import com.cyderel.youyouai.input.keyboard.KeyboardWindow
import com.cyderel.youyouai.input.message.KeyboardMessage
import com.cyderel.youyouai.input.message.KeyboardMessageCenter
import com.cyderel.youyouai.input.message.KeyboardMessageType
import com.cyderel.youyouai.input.wm.InputWindow
import com.cyderel.youyouai.reportSelection
import com.cyderel.youyouai.startKeyboard
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The keyboard service and its input view on another app's text field (a chat). */
@RunWith(RobolectricTestRunner::class)
class KeyboardTest {

    /**
     * JUnit builds a new test instance per method, so every test gets its own chat activity;
     * chat.field is the edited field and chat.sent is read back as the number of sends.
     */
    private val chat = Robolectric.setupActivity(ChatStandInActivity::class.java)

    /**
     * Runs the tasks queued on the main looper, so posted edits and view updates land before the
     * next step or assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * For each label in order, the first shown TextView in the input view whose text equals it
     * exactly is clicked; first throws when nothing matches, so a hidden or absent key fails the
     * test.
     */
    private fun FcitxInputMethodService.tap(vararg labels: String) {
        labels.forEach { label ->
            descendants(inputView!!).filterIsInstance<TextView>().first { it.isShown && it.text.toString() == label }.performClick()
            idle()
            // reportSelection runs after the idle so it sees the field as the key just left it.
            reportSelection(chat.field)
        }
    }

    @After
    fun closeKeyboard() {
        // instance is null when no test started the keyboard, and the safe call then skips
        // onDestroy; the idle drains what the teardown posted.
        FcitxInputMethodService.instance?.onDestroy()
        idle()
    }

    @Test
    fun typedLettersAndBackspaceEditTheField() {
        val service = startKeyboard(chat.field)
        // Traced: h, i, o give "hio", and ⌫ removes the last letter, leaving "hi"; 空格 then adds a
        // space and a is appended, giving "hi a".
        service.tap("h", "i", "o", "⌫")
        assertEquals("hi", chat.field.text.toString())
        service.tap("空格", "a")
        assertEquals("hi a", chat.field.text.toString())
    }

    @Test
    fun backspaceOfADeleteSurroundingFieldDeletesTheCharacterOrTheSelection() {
        // Set before startKeyboard so the option is part of the editor info the service receives
        // when it starts on the field.
        chat.field.privateImeOptions = "com.cyderel.youyouai.DELETE_SURROUNDING"
        chat.field.setText("hello")
        chat.field.setSelection(5)
        val service = startKeyboard(chat.field)
        // The caret sits at 5, after "hello", so one backspace leaves "hell".
        service.tap("⌫")
        assertEquals("hell", chat.field.text.toString())
        // The selection changes behind the service, so it is reported explicitly before the next
        // key.
        chat.field.setSelection(1, 3)
        service.reportSelection(chat.field)
        // Selection 1..3 of "hell" covers "el", so backspace removes both and leaves "hl".
        service.tap("⌫")
        assertEquals("hl", chat.field.text.toString())
    }

    @Test
    fun returnSendsTheEditorActionOrANewline() {
        val service = startKeyboard(chat.field)
        // On the field's default setup the return key is labelled 发送 and performs the editor
        // action: sent becomes 1 and the text stays "h".
        service.tap("h", "发送")
        assertEquals(1, chat.sent)
        assertEquals("h", chat.field.text.toString())

        chat.field.setSingleLine(false)
        // Multi-line input plus IME_FLAG_NO_ENTER_ACTION asks for a plain enter key; the keyboard
        // is restarted on the same service so it reads the new editor info.
        chat.field.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
        chat.field.imeOptions = EditorInfo.IME_FLAG_NO_ENTER_ACTION
        chat.field.setSelection(chat.field.length())
        startKeyboard(chat.field, service)
        // The return key now reads 换行 and inserts "\n", so the text becomes "h\na" and the send
        // count stays 1.
        service.tap("换行", "a")
        assertEquals("h\na", chat.field.text.toString())
        assertEquals(1, chat.sent)
    }

    @Test
    fun hardwareKeysTheEngineHandsBackReachTheField() {
        val service = startKeyboard(chat.field)
        // The down event carries event time 7 and the up event 8; the field shows "q" only after
        // the idle runs the posted commit.
        val down = KeyEvent(0, 7, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_Q, 0)
        assertTrue(service.onKeyDown(KeyEvent.KEYCODE_Q, down))
        assertTrue(service.onKeyUp(KeyEvent.KEYCODE_Q, KeyEvent(0, 8, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_Q, 0)))
        idle()
        assertEquals("q", chat.field.text.toString())
        // No entry is left under 7 in cachedKeyEvents once the key has reached the field.
        assertNull(service.cachedKeyEvents[7])
    }

    @Test
    fun anExtendedWindowShowsItsTitleRowAndItsBackButtonReturnsToTheKeyboard() {
        val service = startKeyboard(chat.field)
        val windowManager = service.inputView!!.windowManager
        val extension = View(chat)
        // A minimal ExtendedInputWindow with a title and a bar extension view; attaching it must
        // switch the bar to its title row showing both.
        val panel = object : InputWindow.ExtendedInputWindow<Nothing>() {
            override val title = "面板"
            override fun onCreateView() = View(context)
            override fun onCreateBarExtension() = extension
            override fun onAttached() {}
            override fun onDetached() {}
        }
        windowManager.attachWindow(panel)
        val titleUi = service.inputView!!.kawaiiBarComponent.titleUi
        assertTrue(titleUi.root.isShown)
        assertEquals("面板", titleUi.titleText.text.toString())
        assertSame(extension, titleUi.extension)
        // Back must make the KeyboardWindow essential window current again and hide the title row.
        titleUi.backButton.performClick()
        assertSame(windowManager.getEssentialWindow(KeyboardWindow), windowManager.currentWindow)
        assertTrue(!titleUi.root.isShown)
    }

    @Test
    fun aKeyboardMessageShowsOverTheKeyboardAndWithoutItAsAToast() {
        // No keyboard is running yet, so the message falls back to a toast.
        KeyboardMessageCenter.showMessage(KeyboardMessage("无网络", KeyboardMessageType.ERROR), chat)
        idle()
        assertEquals("无网络", ShadowToast.getTextOfLatestToast())

        val service = startKeyboard(chat.field)
        idle()
        KeyboardMessageCenter.showMessage(KeyboardMessage("已复制", KeyboardMessageType.INFO), chat)
        idle()
        // The second message is looked up as a TextView inside the input view.
        val shown = descendants(service.inputView!!).filterIsInstance<TextView>().first { it.text.toString() == "已复制" }
        assertTrue(shown.isShown)
        // The latest toast is still the first message, so the second one went over the keyboard
        // and not into a toast.
        assertEquals("无网络", ShadowToast.getTextOfLatestToast())
    }
}
