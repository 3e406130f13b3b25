package com.cyderel.youyouai.presentation.profile.bridge.youyou.ui

import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity

/**
 * Shows a bridge page's notifications over [activity]'s content, one at a time: a new one takes
 * the place of the one on screen, and each goes away after its duration or when its action is
 * tapped. Callable from any thread.
 */
class NotificationToastManager(private val activity: ComponentActivity) {
    /** The toast's view while it is on screen. */
    var toastView: View? = null

    fun show(title: String, message: String, actionText: String, iconRes: Int?, durationMs: Long) {
        activity.runOnUiThread {
            dispose()
            NotificationToastViewRunnable(activity, this, title, message, actionText, iconRes).run()
            val shown = toastView
            shown?.postDelayed({ if (toastView === shown) dispose() }, durationMs)
        }
    }

    /** Removes the toast on screen, if any. Main thread only. */
    fun dispose() {
        toastView?.let { view -> (view.parent as? ViewGroup)?.removeView(view) }
        toastView = null
    }
}
