package com.cyderel.youyouai.input

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.cyderel.youyouai.input.dependency.UniqueViewComponent
import com.cyderel.youyouai.input.dependency.context

/** A layer over the whole keyboard (bar and window) for views that cover it, such as a gallery. */
class KeyboardOverlayComponent : UniqueViewComponent<KeyboardOverlayComponent, FrameLayout>() {

    private val context by manager.context()

    /** Holds what is shown over the keyboard; empty and hidden otherwise. */
    val overlayContainer: FrameLayout by lazy {
        FrameLayout(context).apply {
            visibility = View.GONE
            // Views added straight into the container (the AI panel's permission guide) show too.
            setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
                override fun onChildViewAdded(parent: View, child: View) {
                    visibility = View.VISIBLE
                }

                override fun onChildViewRemoved(parent: View, child: View) {
                    // The child still counts while it is being removed.
                    if (childCount <= 1) visibility = View.GONE
                }
            })
        }
    }

    override val view: FrameLayout get() = overlayContainer

    /** Covers the keyboard with [view]. */
    fun showOverlay(view: View) = show(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

    /** Shows [view] along the keyboard's bottom edge, at its own height. */
    fun showInBottomTray(view: View) = show(
        view,
        FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM),
    )

    fun hideOverlay() {
        overlayContainer.removeAllViews()
        overlayContainer.visibility = View.GONE
    }

    private fun show(view: View, params: FrameLayout.LayoutParams) {
        overlayContainer.removeAllViews()
        (view.parent as? ViewGroup)?.removeView(view)
        overlayContainer.addView(view, params)
        overlayContainer.visibility = View.VISIBLE
    }
}
