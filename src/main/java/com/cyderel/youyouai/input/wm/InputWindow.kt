package com.cyderel.youyouai.input.wm

import android.view.ContextThemeWrapper
import android.view.View
import androidx.transition.Transition
import com.cyderel.youyouai.input.dependency.context
import org.mechdancer.dependency.Dependent
import org.mechdancer.dependency.manager.ManagedHandler
import org.mechdancer.dependency.manager.managedHandler

/**
 * A window of the input view: the part below the bar that the window manager swaps. Each one is a
 * component of the input view's scope, so it finds the others through [manager].
 */
sealed class InputWindow : Dependent, ManagedHandler by managedHandler() {

    val context: ContextThemeWrapper by manager.context()

    /** Its view, made once when the window is first attached. */
    abstract fun onCreateView(): View

    abstract fun onAttached()

    abstract fun onDetached()

    /** The transition it comes in with, replacing [window]; null for none. */
    open fun enterAnimation(window: InputWindow): Transition? = null

    /** The transition it leaves with, replaced by [window]; null for none. */
    open fun exitAnimation(window: InputWindow): Transition? = null

    /** A window shown under the bar's own buttons. */
    abstract class SimpleInputWindow<T : SimpleInputWindow<T>> : InputWindow()

    /**
     * A window with a title: while it is attached the bar shows its title row (TitleUi) with a
     * back button to the keyboard and the window's [onCreateBarExtension] at the end.
     */
    abstract class ExtendedInputWindow<T : ExtendedInputWindow<T>> : InputWindow() {
        open val title: String = ""

        /** A view for the end of the title row; null for none. */
        open fun onCreateBarExtension(): View? = null
    }
}
