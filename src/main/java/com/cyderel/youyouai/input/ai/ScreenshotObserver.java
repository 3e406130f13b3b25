package com.cyderel.youyouai.input.ai;

import android.content.Context;
import android.view.ContextThemeWrapper;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import timber.log.Timber;

/**
 * Continuously observe the new screenshot insertion to MediaStore.
 */
public final class ScreenshotObserver {

    public final android.content.Context context;

    // onScreenshotDetected(String name)
    /// A callback function to inform when the screenshot insertion has been observed, along with the screenshot display name.
    public final Function1<String, Unit> onScreenshotDetected;

    public ScreenshotContentObserver contentObserver;

    public boolean isObserving = false;

    // lastScreenshotId
    /// ID of the newest MediaStore image already seen; -1 until one has been seen.
    public long lastScreenshotId;

    /**
     * lastScreenshotId starts at -1, so the first check queries with no id filter.
     */
    public ScreenshotObserver(ContextThemeWrapper context, Function1<String, Unit> onScreenshotDetected) {
        this.lastScreenshotId = -1L;
        this.context = context;
        this.onScreenshotDetected = onScreenshotDetected;
    }

    public final void stop() {
        // Repeated calls return early, so the observer is unregistered at most once per
        // observation.
        if (!isObserving) return;

        if (contentObserver != null) {
            context.getContentResolver().unregisterContentObserver(contentObserver);
            // Cleared so that no stale observer reference remains after unregistering.
            contentObserver = null;
        }

        isObserving = false;
        Timber.Forest.d("[ScreenshotObserver] Stopped observation");
    }
}
