/*
 * Returns the repository's screenshot cleanup statistics unchanged, in the caller's coroutine
 * context.
 */
package com.cyderel.youyouai.presentation.profile

import com.cyderel.youyouai.data.local.ScreenshotRecordRepository

/**
 * 获取清理统计信息
 */
private suspend fun fetchCleanupStats(
    repository: ScreenshotRecordRepository
): ScreenshotRecordRepository.ScreenshotCleanupStats {
    return repository.getCleanupStats()
}
