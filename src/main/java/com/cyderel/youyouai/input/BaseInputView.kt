/*
 * Collects the engine's event flow on the service's lifecycle scope while the view is attached,
 * passing each event to the subclass's handler, and cancels that collection on detach so a
 * detached view handles no events.
 */
package com.cyderel.youyouai.input

import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import com.cyderel.youyouai.core.FcitxEvent
import com.cyderel.youyouai.daemon.FcitxConnection
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** The view the input method service shows; while attached it takes the engine's events. */
abstract class BaseInputView(
    val service: FcitxInputMethodService,
    val fcitx: FcitxConnection,
) : FrameLayout(service) {

    private var eventHandlerJob: Job? = null

    abstract fun handleFcitxEvent(it: FcitxEvent<*>)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Because it is launched in the service's lifecycle scope, the collection also ends when
        // that lifecycle is destroyed.
        eventHandlerJob = service.lifecycleScope.launch {
            fcitx.runImmediately { eventFlow }.collect { handleFcitxEvent(it) }
        }
    }

    override fun onDetachedFromWindow() {
        eventHandlerJob?.cancel()
        // Clearing the finished job lets the next attach start a fresh collector.
        eventHandlerJob = null
        super.onDetachedFromWindow()
    }
}
