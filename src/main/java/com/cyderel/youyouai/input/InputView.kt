package com.cyderel.youyouai.input

import android.view.ContextThemeWrapper
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import com.cyderel.youyouai.data.prefs.AppPrefs
import com.cyderel.youyouai.data.prefs.DefaultAIPanelMode
import com.cyderel.youyouai.core.FcitxEvent
import com.cyderel.youyouai.daemon.FcitxConnection
import com.cyderel.youyouai.data.theme.Theme
import com.cyderel.youyouai.input.bar.KawaiiBarComponent
import com.cyderel.youyouai.input.broadcast.ReturnKeyTextComponent
import com.cyderel.youyouai.input.dependency.ContextComponent
import com.cyderel.youyouai.input.dependency.ServiceComponent
import com.cyderel.youyouai.input.dependency.ThemeComponent
import com.cyderel.youyouai.input.keyboard.KeyboardWindow
import com.cyderel.youyouai.input.message.KeyboardMessageOverlay
import com.cyderel.youyouai.input.wm.InputWindowManager
import org.mechdancer.dependency.DynamicScope

/**
 * The keyboard as the service shows it: the bar, the window manager's window (the keyboard
 * first) and, over both, the overlay layer and the keyboard messages. Its parts find each other
 * in one dependency scope ("manager" in each part).
 */
class InputView(
    service: FcitxInputMethodService,
    fcitx: FcitxConnection,
    val theme: Theme,
) : BaseInputView(service, fcitx) {

    private val themedContext = ContextThemeWrapper(service, android.R.style.Theme_DeviceDefault_Light_NoActionBar)
    private val scope = DynamicScope()

    val windowManager = InputWindowManager(scope)
    val kawaiiBarComponent = KawaiiBarComponent()
    val keyboardOverlay = KeyboardOverlayComponent()
    private val returnKeyText = ReturnKeyTextComponent()
    private val keyboardWindow = KeyboardWindow()

    init {
        scope += ServiceComponent(service)
        scope += ThemeComponent(theme)
        scope += ContextComponent(themedContext)
        scope += returnKeyText
        scope += windowManager
        scope += kawaiiBarComponent
        scope += keyboardOverlay
        windowManager.addEssentialWindow(keyboardWindow)

        val density = resources.displayMetrics.density
        setBackgroundColor(theme.backgroundColor)
        addView(LinearLayout(themedContext).apply {
            orientation = LinearLayout.VERTICAL
            addView(kawaiiBarComponent.view, LayoutParams(LayoutParams.MATCH_PARENT, (40 * density).toInt()))
            windowManager.expandedHeight = (216 * density).toInt()
            addView(windowManager.view, LayoutParams(LayoutParams.MATCH_PARENT, windowManager.expandedHeight))
        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(keyboardOverlay.view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // Registers itself with KeyboardMessageCenter while attached, so messages show here.
        addView(KeyboardMessageOverlay(themedContext), LayoutParams(LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        windowManager.attachWindow(KeyboardWindow)
    }

    /** A field starts taking input: its editor action names the return key. */
    fun startInput(info: EditorInfo) {
        returnKeyText.onStartInput(info)
        keyboardWindow.onStartInput()
        // The keyboard setting decides whether input starts on the AI panel or on the keys.
        if (AppPrefs.getInstance().keyboard.defaultShowAIPanel.value == DefaultAIPanelMode.AIPanel) {
            windowManager.attachWindow(kawaiiBarComponent.aiWindow)
        } else {
            windowManager.attachWindow(KeyboardWindow)
        }
    }

    override fun handleFcitxEvent(it: FcitxEvent<*>) {
        // A change of input method brings the keyboard back, as the new method types there.
        if (it is FcitxEvent.IMChangeEvent) windowManager.attachWindow(KeyboardWindow)
    }
}
