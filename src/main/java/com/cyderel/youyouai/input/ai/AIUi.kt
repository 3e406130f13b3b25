package com.cyderel.youyouai.input.ai

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.cyderel.youyouai.R
import com.cyderel.youyouai.data.theme.Theme
import com.cyderel.youyouai.keyboard.YouYouAIKeyboardHelper

/**
 * The preset chooser of the AI panel: the presets the user selected in the app (read from the
 * app's provider through YouYouAIKeyboardHelper), three to a row, and an "add preset" chip.
 * Tapping a preset confirms it as [onConfirm]'s one selected index; the add chip calls
 * [onOpenPresets].
 */
class AIUi(
    private val ctx: Context,
    private val theme: Theme,
    private val onConfirm: (List<Int>) -> Unit,
    private val onOpenPresets: () -> Unit
) {
    private val density = ctx.resources.displayMetrics.density

    private val grid = LinearLayout(ctx).apply {
        orientation = LinearLayout.VERTICAL
        val pad = (8 * density).toInt()
        setPadding(pad, pad, pad, pad)
    }

    val root: View = ScrollView(ctx).apply { addView(grid) }

    init {
        val presets = YouYouAIKeyboardHelper(ctx).getSelectedPresets()
        val chips = presets.mapIndexed { index, preset ->
            chip(preset.tone, preset.scene, theme.keyBackgroundColor, theme.keyTextColor) { onConfirm(listOf(index)) }
        } + chip("+ " + ctx.getString(R.string.ai_add_preset), null, theme.altKeyBackgroundColor, theme.altKeyTextColor) { onOpenPresets() }
        chips.chunked(COLUMNS).forEach { rowChips ->
            val row = LinearLayout(ctx)
            rowChips.forEach { row.addView(it, LinearLayout.LayoutParams(0, (52 * density).toInt(), 1f).apply { setMargins(margin, margin, margin, margin) }) }
            // An unfilled last row keeps its chips at a third of the width.
            repeat(COLUMNS - rowChips.size) { row.addView(View(ctx), LinearLayout.LayoutParams(0, 0, 1f)) }
            grid.addView(row)
        }
    }

    private val margin get() = (4 * density).toInt()

    private fun chip(title: String, subtitle: String?, background: Int, textColor: Int, onClick: () -> Unit) =
        LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            this.background = GradientDrawable().apply {
                setColor(background)
                cornerRadius = 10 * density
            }
            addView(TextView(ctx).apply {
                text = title
                textSize = 14f
                gravity = Gravity.CENTER
                setTextColor(textColor)
                maxLines = 1
            })
            if (!subtitle.isNullOrBlank()) {
                addView(TextView(ctx).apply {
                    text = subtitle
                    textSize = 11f
                    gravity = Gravity.CENTER
                    setTextColor(theme.altKeyTextColor)
                    maxLines = 1
                })
            }
            setOnClickListener { onClick() }
        }

    private companion object {
        const val COLUMNS = 3
    }
}
