/*
 * Stacks three keys vertically with equal heights; each is a rounded, coloured TextView built by
 * addKey. A click reports that key's fixed action to the callback given at construction. Only the
 * send key is kept in a field, since its label is the only one that changes later, through
 * onReturnKeyTextUpdate.
 */
package com.cyderel.youyouai.input.keyboard

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.cyderel.youyouai.R
import com.cyderel.youyouai.data.theme.Theme

/**
 * The AI panel's key column: Clear, Edit and Send (labelled like the editor's return key), each
 * reported to [onRightButtonClickListener].
 */
class AIKeyboardLayout(
    context: Context,
    theme: Theme,
    private val onRightButtonClickListener: (AIKeyboardKeyAction) -> Unit
) : LinearLayout(context) {

    private val sendButton: TextView

    init {
        orientation = VERTICAL
        addKey(R.id.button_clear, context.getString(R.string.ai_key_clear), theme.altKeyBackgroundColor, theme.keyTextColor, AIKeyboardKeyAction.ClearAction)
        addKey(R.id.button_edit, context.getString(R.string.ai_key_edit), theme.altKeyBackgroundColor, theme.keyTextColor, AIKeyboardKeyAction.EditAction)
        // Send is the one accent-coloured key. Its label is the fixed send string until
        // onReturnKeyTextUpdate first runs.
        sendButton = addKey(R.id.button_send, context.getString(R.string.ai_key_send), theme.accentKeyBackgroundColor, theme.accentKeyTextColor, AIKeyboardKeyAction.SendAction)
    }

    private fun addKey(id: Int, label: String, background: Int, textColor: Int, action: AIKeyboardKeyAction): TextView {
        val density = resources.displayMetrics.density
        val key = TextView(context).apply {
            this.id = id
            text = label
            textSize = 14f
            gravity = Gravity.CENTER
            setTextColor(textColor)
            this.background = GradientDrawable().apply {
                setColor(background)
                // Radius in pixels, e.g. 6 dp at density 3 gives 18 px.
                cornerRadius = 6 * density
            }
            // Each key captures its own action, so the callback receives the action rather than
            // the view.
            setOnClickListener { onRightButtonClickListener(action) }
        }
        // Zero height with weight 1 splits the column's height equally among the three keys. A 3
        // dp margin on each side leaves 6 dp between neighbours.
        addView(key, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f).apply {
            val margin = (3 * density).toInt()
            setMargins(margin, margin, margin, margin)
        })
        return key
    }

    /** The send key shows the editor's return-key label (发送, 搜索, 换行 ...). */
    fun onReturnKeyTextUpdate(text: String) {
        sendButton.text = text
    }
}
