/*
 * Loads the screenshot count and total byte size on the IO dispatcher into the caller's states,
 * with a loading flag raised meanwhile.
 */
package com.cyderel.youyouai.presentation.profile

import androidx.compose.runtime.MutableState

import com.cyderel.youyouai.data.local.ScreenshotRecordRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 加载截图统计信息
 */
internal suspend fun loadScreenshotStats(
    screenshotLoading: MutableState<Boolean>,
    repository: ScreenshotRecordRepository,
    screenshotCount: MutableState<Int>,
    screenshotSize: MutableState<Long>
) {
    screenshotLoading.value = true
    try {
        val stats = withContext(Dispatchers.IO) { repository.getCleanupStats() }
        screenshotCount.value = stats.count
        screenshotSize.value = stats.totalBytes
    } finally {
        // The finally block clears the flag even on exception or cancellation, and count and size
        // then keep their previous values.
        screenshotLoading.value = false
    }
}
