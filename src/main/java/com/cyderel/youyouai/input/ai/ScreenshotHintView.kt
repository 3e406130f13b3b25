/*
 * Wraps one TextView in a FrameLayout so the bar can place the hint as a unit. Its text is fixed
 * at construction from a resource, and only its colour changes later, through setTheme.
 */
package com.cyderel.youyouai.input.ai

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.cyderel.youyouai.R
import com.cyderel.youyouai.data.theme.Theme

/** The hint beside the bar's screenshot button, shown while no photo is picked. */
class ScreenshotHintView(context: Context) : FrameLayout(context) {

    private val hintTextView = TextView(context).apply {
        textSize = 12f
        gravity = Gravity.CENTER_VERTICAL
        setText(R.string.ai_screenshot_hint)
    }

    init {
        // Full height with vertical centring keeps the text level with the row.
        addView(hintTextView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
    }

    fun setTheme(theme: Theme) {
        hintTextView.setTextColor(theme.altKeyTextColor)
    }
}
