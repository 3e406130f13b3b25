/*
 * Builds an icon button as a clickable, focusable frame holding one image that fills it inside 6
 * dp of padding. The icon is tinted with the theme's alt-key text colour once, at construction,
 * and setIcon can swap the drawable later.
 */
package com.cyderel.youyouai.input.bar.ui

import android.content.Context
import android.content.res.ColorStateList
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.cyderel.youyouai.data.theme.Theme

/** A square icon button of the bar. */
class ToolButton(context: Context, @DrawableRes icon: Int, theme: Theme) : FrameLayout(context) {

    val image = ImageView(context).apply {
        setImageResource(icon)
        // The tint stays on the ImageView, so an icon set later through setIcon gets the same
        // colour.
        imageTintList = ColorStateList.valueOf(theme.altKeyTextColor)
        // CENTER_INSIDE only scales an icon down, never up, and keeps its aspect ratio.
        scaleType = ImageView.ScaleType.CENTER_INSIDE
    }

    init {
        isClickable = true
        isFocusable = true
        // Converted to pixels by screen density, e.g. 6 dp at density 3 gives 18 px on every side.
        val pad = (6 * resources.displayMetrics.density).toInt()
        setPadding(pad, pad, pad, pad)
        addView(image, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setIcon(@DrawableRes icon: Int) {
        image.setImageResource(icon)
    }
}
