/*
 * Waits half a second, then loads the newest photo and expands the window if it is still
 * collapsed; otherwise it only logs a warning.
 */
package com.cyderel.youyouai.input.ai

import timber.log.Timber

internal suspend fun AIWindow.expandAfterScreenshot() {
    kotlinx.coroutines.delay(500)

    Timber.d("[AIWindow] After delay, isCollapsed=${this@expandAfterScreenshot.isCollapsed}, attempting to expand")

    // Checked only after the delay, since the collapse state can change while this coroutine is
    // suspended.
    if (this@expandAfterScreenshot.isCollapsed) {
        Timber.d("[AIWindow] isCollapsed is true, will expand keyboard")
        this@expandAfterScreenshot.loadNewestPhoto(true)
        Timber.d("[AIWindow] Calling toggleCollapseState to expand")
        this@expandAfterScreenshot.toggleCollapseState()
        Timber.d("[AIWindow] toggleCollapseState called, isCollapsed=${this@expandAfterScreenshot.isCollapsed}")
    } else {
        Timber.w("[AIWindow] isCollapsed is false after delay, keyboard already expanded or state changed")
    }
}
