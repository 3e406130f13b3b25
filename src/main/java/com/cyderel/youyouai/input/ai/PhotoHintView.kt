package com.cyderel.youyouai.input.ai

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.cyderel.youyouai.data.theme.Theme

/** The hint beside the photo thumbnail in the bar's title row: pick a photo, or that one is picked. */
class PhotoHintView(context: Context) : FrameLayout(context) {

    @JvmField
    val hintTextView = TextView(context).apply {
        textSize = 12f
        gravity = Gravity.CENTER_VERTICAL
    }

    init {
        addView(hintTextView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
    }

    fun setTheme(theme: Theme) {
        hintTextView.setTextColor(theme.altKeyTextColor)
    }
}
