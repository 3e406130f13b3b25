/*
 * Builds layouts on demand into one frame, which onCreateView creates and fills with the opening
 * layout; switchLayout needs that frame first, because it is lateinit. A key press gives haptic
 * and sound feedback, then posts a job to the engine through the service. Letters and space are
 * sent as characters, while backspace and return go as key symbols marked Virtual. The return
 * key's label is read from ReturnKeyTextComponent when the text layout is built, when the window
 * is attached and when a new field starts.
 */
package com.cyderel.youyouai.input.keyboard

import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.cyderel.youyouai.R
import com.cyderel.youyouai.core.KeyStates
import com.cyderel.youyouai.core.KeySym
import com.cyderel.youyouai.data.InputFeedbacks
import com.cyderel.youyouai.data.InputFeedbacks.SoundEffect
import com.cyderel.youyouai.data.theme.Theme
import com.cyderel.youyouai.input.FcitxInputMethodService
import com.cyderel.youyouai.input.broadcast.ReturnKeyTextComponent
import com.cyderel.youyouai.input.dependency.inputMethodService
import com.cyderel.youyouai.input.dependency.theme
import com.cyderel.youyouai.input.wm.EssentialWindow
import com.cyderel.youyouai.input.wm.InputWindow
import org.mechdancer.dependency.manager.must

/**
 * The keyboard, the input view's essential window. Its one layout, "Text", is a plain letter
 * keyboard with backspace, space and return; every key goes to the input engine.
 */
class KeyboardWindow : InputWindow.SimpleInputWindow<KeyboardWindow>(), EssentialWindow {

    companion object : EssentialWindow.Key {
        const val TEXT = "Text"
        private val LETTER_ROWS = listOf("qwertyuiop", "asdfghjkl", "zxcvbnm")
    }

    /**
     * Every instance reports the companion object as its key, so one shared object stands for the
     * keyboard window.
     */
    override val key: EssentialWindow.Key get() = KeyboardWindow

    private val service: FcitxInputMethodService by manager.inputMethodService()
    private val theme: Theme by manager.theme()
    private val returnKeyText: ReturnKeyTextComponent by manager.must()

    /**
     * Each entry is a factory, so every switch builds fresh views. Text is the only entry, so
     * switchLayout ignores any other name.
     */
    private val layouts: Map<String, () -> View> = mapOf(TEXT to ::textLayout)
    private var openingLayout = TEXT
    private lateinit var frame: FrameLayout
    /**
     * Null until textLayout first runs. Each rebuild reassigns it, so it points at the newest
     * return key.
     */
    private var returnKey: TextView? = null

    override fun onCreateView(): View {
        frame = FrameLayout(context).apply { setBackgroundColor(theme.backgroundColor) }
        // The remembered layout is reopened as it is, so there is nothing new to remember.
        switchLayout(openingLayout, false)
        return frame
    }

    override fun onAttached() {
        // Pulls the current label on each attach, because the component's text may have changed
        // since the key was built.
        returnKey?.text = returnKeyText.text
    }

    override fun onDetached() {}

    /** Shows the layout named [to] (unknown names are ignored); [remember] makes it the one the window opens with. */
    fun switchLayout(to: String, remember: Boolean = true) {
        val layout = layouts[to] ?: return
        if (remember) openingLayout = to
        frame.removeAllViews()
        // The old view tree is dropped and a new one is built from the factory.
        frame.addView(layout())
    }

    /** The return key's label follows the field just started. */
    fun onStartInput() {
        returnKey?.text = returnKeyText.text
    }

    private fun textLayout(): View = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        val pad = dp(3)
        setPadding(pad, pad, pad, pad)
        LETTER_ROWS.forEachIndexed { i, letters ->
            addView(row {
                // The middle row is indented by half a key, the way a phone keyboard is.
                if (i == 1) addView(View(context), weighted(0.5f))
                letters.forEach { c -> addView(key(c.toString(), theme.keyBackgroundColor) { sendChar(c) }, weighted(1f)) }
                // Nine letters plus two half spacers give 10 weights, like the ten-letter top row,
                // so keys in both rows have the same width.
                if (i == 1) addView(View(context), weighted(0.5f))
                if (i == 2) {
                    // In the last row, 7 letters plus backspace's 1.5 give 8.5 weights.
                    addView(key("⌫", theme.altKeyBackgroundColor, effect = SoundEffect.Delete) { sendSym(KeySym.FcitxKey_BackSpace) }, weighted(1.5f))
                }
            })
        }
        addView(row {
            // Space takes 6 of the bottom row's 8.5 weights, and return the other 2.5.
            addView(key(context.getString(R.string.space_key), theme.keyBackgroundColor, effect = SoundEffect.SpaceBar) { sendChar(' ') }, weighted(6f))
            returnKey = key(returnKeyText.text, theme.accentKeyBackgroundColor, theme.accentKeyTextColor, SoundEffect.Return) {
                sendSym(KeySym.FcitxKey_Return)
            }
            // Stored so that onAttached and onStartInput can relabel it later.
            addView(returnKey, weighted(2.5f))
        })
    }

    private fun row(fill: LinearLayout.() -> Unit) = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        // Rows are a fixed 50 dp tall, so the four rows make 200 dp plus the frame's padding.
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(50))
        fill()
    }

    /** A key: a press vibrates and clicks as the keyboard settings choose, then runs [onClick]. */
    private fun key(
        label: String,
        background: Int,
        textColor: Int = theme.keyTextColor,
        effect: SoundEffect = SoundEffect.Standard,
        onClick: () -> Unit,
    ) =
        TextView(context).apply {
            text = label
            gravity = Gravity.CENTER
            textSize = 18f
            setTextColor(textColor)
            this.background = GradientDrawable().apply {
                cornerRadius = dp(5).toFloat()
                setColor(background)
            }
            // Feedback runs first, then the key's job is posted.
            setOnClickListener {
                InputFeedbacks.hapticFeedback(it)
                InputFeedbacks.soundEffect(context, effect)
                onClick()
            }
        }

    private fun weighted(weight: Float) =
        LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, weight).apply {
            // With a 50 dp row, the 4 dp top and bottom margins leave a 42 dp tall key.
            setMargins(dp(3), dp(4), dp(3), dp(4))
        }

    /**
     * Truncates toward zero, e.g. 3 dp at density 2.625 gives 7 px.
     */
    private fun dp(value: Int) = (value * context.resources.displayMetrics.density).toInt()

    private fun sendChar(c: Char) = service.postFcitxJob { sendKey(c) }

    /**
     * Special keys go as key symbols with the Virtual state, while letters and space are sent as
     * characters.
     */
    private fun sendSym(sym: KeySym) = service.postFcitxJob { sendKey(sym, KeyStates.Virtual) }
}
