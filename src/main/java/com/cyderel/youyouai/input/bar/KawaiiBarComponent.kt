package com.cyderel.youyouai.input.bar

import android.view.ContextThemeWrapper
import android.view.View
import android.view.Gravity
import android.widget.FrameLayout
import com.cyderel.youyouai.R
import com.cyderel.youyouai.input.ai.AIWindow
import com.cyderel.youyouai.input.bar.ui.ToolButton
import androidx.constraintlayout.widget.ConstraintLayout
import com.cyderel.youyouai.data.theme.Theme
import com.cyderel.youyouai.input.bar.ui.TitleUi
import com.cyderel.youyouai.input.dependency.UniqueViewComponent
import com.cyderel.youyouai.input.dependency.context
import com.cyderel.youyouai.input.dependency.theme
import com.cyderel.youyouai.input.keyboard.KeyboardWindow
import com.cyderel.youyouai.input.wm.InputWindow
import com.cyderel.youyouai.input.wm.InputWindowManager
import org.mechdancer.dependency.manager.must

/**
 * The bar above the windows. While an extended window (such as the AI panel) is attached it shows
 * that window's title row, [titleUi], whose back button returns to the keyboard.
 */
class KawaiiBarComponent : UniqueViewComponent<KawaiiBarComponent, FrameLayout>() {

    private val context by manager.context()
    private val theme: Theme by manager.theme()
    private val windowManager: InputWindowManager by manager.must()

    /**
     * The AI panel, attached by the idle row's AI button. Its photo thumbnail and its collapsed
     * state show in the title row.
     */
    val aiWindow: AIWindow by lazy {
        AIWindow().apply {
            onPhotoThumbnailReady = { thumbnail -> titleUi.addPhotoThumbnail(thumbnail) }
            onTitleModeChanged = { collapsed -> titleUi.setCollapsedMode(context.getString(R.string.ai_expand_panel), collapsed) }
        }
    }

    /** The idle row's button that opens the AI panel. */
    private val aiButton: ToolButton by lazy {
        ToolButton(context, R.drawable.ic_ai_reply, theme).apply {
            contentDescription = context.getString(R.string.ai_open_panel)
            setBackgroundResource(R.drawable.ai_button_background_selector)
            isActivated = theme.isDark
            setOnClickListener { windowManager.attachWindow(aiWindow) }
        }
    }

    val titleUi: TitleUi by lazy {
        TitleUi(context as ContextThemeWrapper, theme).apply {
            backButton.setOnClickListener { windowManager.attachWindow(KeyboardWindow) }
        }
    }

    override val view: FrameLayout by lazy {
        FrameLayout(context).apply {
            setBackgroundColor(theme.barColor)
            val pad = (8 * resources.displayMetrics.density).toInt()
            setPadding(pad, 0, pad, 0)
        }
    }

    /** Called by the window manager for each window it attaches. */
    fun onWindowAttached(window: InputWindow) {
        view.removeAllViews()
        val size = (29 * context.resources.displayMetrics.density).toInt()
        if (window !is InputWindow.ExtendedInputWindow<*>) {
            view.addView(aiButton, FrameLayout.LayoutParams(size, size, Gravity.CENTER_VERTICAL or Gravity.START))
            return
        }
        titleUi.titleText.text = window.title
        val previous = titleUi.extension?.also { titleUi.root.removeView(it) }
        titleUi.extension = window.onCreateBarExtension()?.also { extension ->
            // TitleUi anchors its screenshot hint to the first extension's id, once: each new
            // extension takes that id, so the hint stays beside it.
            previous?.let { extension.id = it.id }
            titleUi.root.addView(extension, ConstraintLayout.LayoutParams(size, size).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            })
        }
        view.addView(titleUi.root, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }
}
