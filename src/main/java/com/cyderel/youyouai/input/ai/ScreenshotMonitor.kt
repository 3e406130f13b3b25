package com.cyderel.youyouai.input.ai

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Monitor for new screenshots by polling photo library
 */
class ScreenshotMonitor(
    private val photoManager: PhotoManager,
    private val onNewScreenshotDetected: (PhotoManager.Photo) -> Unit
) {
    private val handler = Handler(Looper.getMainLooper())
    private var isMonitoringActive = false
    private var lastProcessedScreenshotDate: Long? = null

    private val monitorRunnable = object : Runnable {
        override fun run() {
            if (isMonitoringActive) {
                checkForLatestScreenshot()
                handler.postDelayed(this, 1000) // Poll every 1 second
            }
        }
    }

    fun startMonitoring(isSimulatorMode: Boolean) {
        // Monitor in simulator mode too
        if (isMonitoringActive) {
            // A repeated start keeps the original baseline.
            return
        }

        Timber.d("[ScreenshotMonitor] Starting screenshot monitoring (iOS: PHPhotoLibraryChangeObserver)")
        isMonitoringActive = true

        // Initialize to current timestamp to avoid processing existing screenshots
        lastProcessedScreenshotDate = System.currentTimeMillis()

        // Start polling
        handler.post(monitorRunnable)
    }

    fun stopMonitoring() {
        if (!isMonitoringActive) {
            return
        }

        Timber.d("[ScreenshotMonitor] Stopping screenshot monitoring")
        isMonitoringActive = false
        // This stops future ticks. An already launched check sees the flag and skips the callback.
        handler.removeCallbacks(monitorRunnable)
    }

    private fun checkForLatestScreenshot() {
        // Each tick launches its own coroutine without waiting, so a slow query can overlap the
        // next tick.
        CoroutineScope(Dispatchers.Default).launch {
            try {
                // Only the newest photo is checked, so of two screenshots taken within one poll,
                // only the later is seen.
                val recentPhotos = photoManager.getRecentPhotos(1)

                if (recentPhotos.isEmpty()) {
                    return@launch
                }

                val latestPhoto = recentPhotos.first()

                // Only process if this photo was created within the last 10 seconds
                val now = System.currentTimeMillis()
                // dateAdded is in whole seconds, so 1,234 becomes 1,234,000 ms. A sub-second
                // timestamp from the device clock can therefore compare as later than it.
                val photoCreatedTime = latestPhoto.dateAdded * 1000 // Convert to milliseconds
                // This value is in milliseconds.
                val secondsSinceCreation = now - photoCreatedTime

                if (secondsSinceCreation >= 10000) { // 10 seconds in milliseconds
                    return@launch
                }

                // Only process if this is a different photo than the last one we processed
                if (lastProcessedScreenshotDate != null) {
                    val lastProcessedTime = lastProcessedScreenshotDate!!
                    // The baseline is set to the start time in milliseconds. A photo stamped in
                    // the same second as the start, or as the previous hit, is treated as already
                    // processed.
                    if (photoCreatedTime <= lastProcessedTime) {
                        Timber.d("[ScreenshotMonitor] Already processed this screenshot")
                        return@launch
                    }
                }

                // Image size check (is it likely a real screenshot)
                if (!photoManager.isScreenshotBySize(latestPhoto.pixelWidth, latestPhoto.pixelHeight)) {
                    Timber.d("[ScreenshotMonitor] Image size doesn't match screen, skipping")
                    return@launch
                }

                Timber.d("[ScreenshotMonitor] New screenshot detected: ${latestPhoto.name}")

                // Trigger callback on main thread
                withContext(Dispatchers.Main) {
                    val lastProcessedTime = lastProcessedScreenshotDate
                    if (isMonitoringActive && (lastProcessedTime == null || photoCreatedTime > lastProcessedTime)) {
                        // Update last processed date
                        lastProcessedScreenshotDate = photoCreatedTime
                        onNewScreenshotDetected(latestPhoto)
                    }
                }
            } catch (e: Exception) {
                Timber.e(e, "[ScreenshotMonitor] Error checking for latest screenshot")
            }
        }
    }
}
