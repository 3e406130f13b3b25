/*
 * Parses the URI string and hands it to screenshotRecordRepository.recordScreenshot; any Exception
 * thrown along the way is logged and not rethrown.
 */
package com.cyderel.youyouai.input.ai

import android.net.Uri

import timber.log.Timber

/**
 * 录制选中的截图到数据库
 */
internal suspend fun AIWindow.recordSelectedScreenshot(uriString: String) {
        try {
            val uri = Uri.parse(uriString)
            
            // 使用 Repository 记录截图
            screenshotRecordRepository.recordScreenshot(uri)
        } catch (e: Exception) {
            Timber.e(e, "Failed to record screenshot")
        }
    }
