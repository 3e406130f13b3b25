/*
 * Builds a Compose toast and lays it over an activity's content when run. run() creates a
 * ComposeView bound to the activity, renders NotificationToastContent with the given texts, icon
 * and manager, then stores the view in the manager's toastView before adding it to the activity.
 */
package com.cyderel.youyouai.presentation.profile.bridge.youyou.ui

import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.lifecycle.setViewTreeViewModelStoreOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner

class NotificationToastViewRunnable(
    private val activity: ComponentActivity,
    private val cacheService: NotificationToastManager,
    private val title: String,
    private val message: String,
    private val actionText: String,
    private val iconRes: Int?
) : Runnable {
    override fun run() {
        val composeView = ComposeView(activity)
        // The activity serves as lifecycle, ViewModel store and saved-state owner so that the
        // composition inside this view can find them.
        composeView.setViewTreeLifecycleOwner(activity)
        composeView.setViewTreeViewModelStoreOwner(activity)
        composeView.setViewTreeSavedStateRegistryOwner(activity)
        val content = NotificationToastContent(title, message, actionText, iconRes, cacheService)
        composeView.setContent {
            content()
        }
        cacheService.toastView = composeView

        // MATCH_PARENT in both directions makes the toast layer cover the whole content area above
        // existing views.
        activity.addContentView(
            composeView,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
    }
}
