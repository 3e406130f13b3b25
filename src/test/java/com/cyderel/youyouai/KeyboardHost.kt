package com.cyderel.youyouai

import android.app.Activity
import android.inputmethodservice.InputMethodService
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.cyderel.youyouai.input.FcitxInputMethodService
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import android.os.Looper

/**
 * Another app with one text field, standing for a chat: its field sends with the return key
 * (IME_ACTION_SEND), and the sent messages are counted.
 */
class ChatStandInActivity : Activity() {
    lateinit var field: EditText
    var sent = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        field = EditText(this).apply {
            hint = "chat"
            imeOptions = EditorInfo.IME_ACTION_SEND
            setSingleLine()
            setOnEditorActionListener { _, actionId, _ -> (actionId == EditorInfo.IME_ACTION_SEND).also { if (it) sent++ } }
        }
        setContentView(LinearLayout(this).apply { addView(field, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)) })
        field.requestFocus()
    }
}

/**
 * What the system does when [field] gets focus: creates the keyboard service (or takes the
 * running [service]), connects it to the field, starts input, and shows the input view.
 */
fun startKeyboard(field: View, service: FcitxInputMethodService? = null): FcitxInputMethodService {
    val keyboard = service ?: Robolectric.buildService(FcitxInputMethodService::class.java).create().get().also {
        // The system's window token for the keyboard's window.
        val window = InputMethodService::class.java.getDeclaredField("mWindow").apply { isAccessible = true }.get(it)!!
        window.javaClass.getDeclaredMethod("setToken", IBinder::class.java).apply { isAccessible = true }.invoke(window, Binder())
    }
    val info = EditorInfo().apply { packageName = field.context.packageName; fieldId = field.id }
    val connection = field.onCreateInputConnection(info) ?: error("the field takes no input")
    InputMethodService::class.java
        .getDeclaredMethod("doStartInput", InputConnection::class.java, EditorInfo::class.java, Boolean::class.javaPrimitiveType)
        .apply { isAccessible = true }
        .invoke(keyboard, connection, info, false)
    if (service == null) {
        keyboard.setInputView(keyboard.onCreateInputView())
        keyboard.showWindow(true)
    }
    // The field's window has the focus, so the key events the keyboard sends reach the field.
    field.rootView.parent.javaClass.getMethod("windowFocusChanged", Boolean::class.javaPrimitiveType).invoke(field.rootView.parent, true)
    shadowOf(Looper.getMainLooper()).idle()
    return keyboard
}

/** What the system tells the keyboard after an edit: where the field's selection now is. */
fun FcitxInputMethodService.reportSelection(field: TextView) {
    onUpdateSelection(-1, -1, field.selectionStart, field.selectionEnd, -1, -1)
}
