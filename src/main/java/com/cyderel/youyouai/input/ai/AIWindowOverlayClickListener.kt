/*
 * Handles clicks inside a quota or subscription overlay in the AIWindow container; both modes
 * close the overlay by detaching the parent of overlayView from the container.
 */
package com.cyderel.youyouai.input.ai

import android.view.View
import android.widget.FrameLayout
import timber.log.Timber

private class AIWindowOverlayClickListener(
    private val window: AIWindow,
    private val overlayView: FrameLayout,
    private val mode: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // mode=0: open the quota upgrade page and remove the overlay
        // otherwise: remove the subscription overlay
        when (mode) {
            0 -> {
                try {
                    // The overlay is removed only after the page opens; if opening throws, the
                    // overlay stays and a keyboard message is shown.
                    window.openQuotaUpgradePage()
                    // 移除遮罩
                    window.containerView.removeView(overlayView.parent as View?)
                } catch (e: Exception) {
                    Timber.e(e, "[AIWindow] Failed to open quota upgrade page")
                    window.showKeyboardMessage("无法打开应用")
                }
            }
            else -> {
                try {
                    // Removing overlayView.parent rather than overlayView drops the whole wrapper
                    // that holds it; any failure is only logged.
                    window.containerView.removeView(overlayView.parent as View?)
                } catch (e: Exception) {
                    Timber.e(e, "[AIWindow] Failed to remove subscription overlay")
                }
            }
        }
    }

}
