package com.cyderel.youyouai.input.wm

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import com.cyderel.youyouai.R
import com.cyderel.youyouai.input.bar.KawaiiBarComponent
import com.cyderel.youyouai.input.dependency.UniqueViewComponent
import com.cyderel.youyouai.input.dependency.context
import org.mechdancer.dependency.DynamicScope
import org.mechdancer.dependency.manager.must

/**
 * Shows one window at a time in the input view, below the bar. Essential windows (the keyboard)
 * are kept by key; other windows join the scope when first attached.
 */
class InputWindowManager(private val scope: DynamicScope) : UniqueViewComponent<InputWindowManager, FrameLayout>() {

    val context by manager.context()
    private val bar: KawaiiBarComponent by manager.must()

    private val essentialWindows = HashMap<EssentialWindow.Key, InputWindow>()
    private val windowViews = HashMap<InputWindow, android.view.View>()

    var currentWindow: InputWindow? = null
        private set

    /** The height of the window area while not collapsed; set by the input view. */
    var expandedHeight = ViewGroup.LayoutParams.WRAP_CONTENT

    override val view: FrameLayout by lazy {
        FrameLayout(context).apply {
            id = R.id.input_window
        }
    }

    fun <W> addEssentialWindow(window: W) where W : InputWindow, W : EssentialWindow {
        essentialWindows[window.key] = window
        scope += window
    }

    fun getEssentialWindow(key: EssentialWindow.Key): InputWindow =
        essentialWindows[key] ?: error("no essential window for $key")

    fun attachWindow(key: EssentialWindow.Key) = attachWindow(getEssentialWindow(key))

    fun attachWindow(window: InputWindow) {
        val previous = currentWindow
        if (previous === window) return
        if (window !in scope) scope += window
        val newView = windowViews.getOrPut(window) { window.onCreateView() }
        if (previous != null) {
            // A window view is reused: a transition still running on it (reopened at once) is
            // ended first, else it keeps the offset it had when the transition was cut short.
            TransitionManager.endTransitions(view)
            val transition = TransitionSet()
            previous.exitAnimation(window)?.let { transition.addTransition(it) }
            window.enterAnimation(previous)?.let { transition.addTransition(it) }
            if (transition.transitionCount > 0) TransitionManager.beginDelayedTransition(view, transition)
            previous.onDetached()
            view.removeAllViews()
        }
        view.addView(newView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        currentWindow = window
        window.onAttached()
        bar.onWindowAttached(window)
    }

    /**
     * Collapses the window area to its content (true), e.g. when the AI panel folds up to its
     * bar, or gives it back its full height (false).
     */
    fun requestHeightChange(collapsed: Boolean) {
        val params = view.layoutParams ?: return
        params.height = if (collapsed) ViewGroup.LayoutParams.WRAP_CONTENT else expandedHeight
        view.layoutParams = params
    }
}
