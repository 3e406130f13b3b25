package com.cyderel.youyouai.presentation.profile.bridge.youyou.ui

import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.BundleCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.set

import coil.memory.MemoryCacheService
import coil.request.RequestService

class NotificationToastViewRunnable(
    private val service: RequestService,
    private val cacheService: MemoryCacheService,
    private val title: String,
    private val message: String,
    private val actionText: String,
    private val iconRes: Int?
) : Runnable {
    /**
     * Builds and attaches a view, so it must run on the activity's main thread.
     */
    override fun run() {
        // Both casts require systemCallbacks to be a ComponentActivity; anything else throws
        // ClassCastException.
        val composeView = ComposeView(service.systemCallbacks as ComponentActivity)
        val systemCallbacks = service.systemCallbacks as ComponentActivity
        // Owners are attached before setContent and before the view joins the window.
        composeView.set(systemCallbacks as LifecycleOwner)
        composeView.set(systemCallbacks as ViewModelStoreOwner)
        BundleCompat.set(composeView, systemCallbacks)
        val content = NotificationToastContent(title, message, actionText, iconRes, cacheService)
        composeView.setContent {
            content()
        }
        // The view is stored on cacheService before it is attached.
        cacheService.imageLoader = composeView

        // MATCH_PARENT in both directions makes the toast cover the whole content area.
        systemCallbacks.addContentView(
            composeView,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
    }
}
