/*
 * Handles clicks for an AIWindow by slot: toggling collapse, opening the quota upgrade page, or
 * hiding the guide overlay through the window's overlay host.
 */
package com.cyderel.youyouai.input.ai

import android.view.View
import timber.log.Timber

private class AIWindowClickListener(
    private val window: AIWindow,
    private val slot: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // slot=0: toggleCollapseState
        // slot=1: openQuotaUpgradePage (with try/catch)
        // otherwise: hide the guide overlay
        when (slot) {
            0 -> {
                window.toggleCollapseState()
            }
            1 -> {
                // If the upgrade page fails to open, the error is logged and shown to the user as
                // a keyboard message rather than escaping the click handler.
                try {
                    window.openQuotaUpgradePage()
                } catch (e: Exception) {
                    Timber.e(e, "[AIWindow] Failed to open subscription page from quota tip")
                    window.showKeyboardMessage("无法打开应用")
                }
            }
            else -> {
                Timber.d("[AIWindow] Top nav cancel button clicked, removing guide")
                window.overlayHost.hideOverlay()
            }
        }
    }

}
