/*
 * Swaps which content view an AIWindow's frame container shows; it runs as a no-argument callback
 * whose five untyped arguments are cast to their real types when it runs. It drops the previous
 * view, puts the new view under the container (reusing it in place if it is already there),
 * records it on the window, then raises the message overlay above it again. Only slot 0 does
 * anything; any other slot makes invoke a no-op.
 */
package com.cyderel.youyouai.input.ai

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

private class AIWindowAction(
    private val first: Any?,
    private val second: Any,
    private val third: Any,
    private val fourth: Any,
    private val fifth: Any,
    private val slot: Int
) : kotlin.jvm.functions.Function0<kotlin.Unit> {
    override fun invoke(): kotlin.Unit {
        // slot=0: swap the content view inside the container
        when (slot) {
            0 -> {
                val previousView = first as View?
                val contentView = second as ViewGroup
                val containerView = third as FrameLayout
                val contentParams = fourth as FrameLayout.LayoutParams
                val self = fifth as AIWindow
                // The identity check stops the new view from being removed when the same view is
                // swapped in again; a previous view with some other parent is left alone.
                if (previousView != null && previousView !== contentView) {
                    if (previousView.parent === containerView) {
                        containerView.removeView(previousView)
                    }
                }
                // 切换contentView前先从父布局移除
                contentView.parent?.let { 
                    if (it is ViewGroup) {
                        if (it === containerView) {
                            // 已经在正确位置，只更新LayoutParams
                            contentView.layoutParams = contentParams
                            containerView.bringChildToFront(contentView)
                        } else {
                            // 从旧父布局移除
                            it.removeView(contentView)
                        }
                    }
                }
                // This covers both a view with no parent and one just removed from another parent;
                // adding a view that still has a parent would throw IllegalStateException.
                if (contentView.parent !== containerView) {
                    containerView.addView(contentView, contentParams)
                }
                self.contentView = contentView
                // contentView切换完成后，如果messageOverlay已初始化且在containerView中，将它置于最上层
                val messageOverlay = try {
                    self.messageOverlay
                } catch (e: UninitializedPropertyAccessException) {
                    null
                }
                messageOverlay?.let { overlay ->
                    if (overlay.parent === self.containerView) {
                        overlay.bringToFront()
                    }
                }
            }
        }
    }
}
