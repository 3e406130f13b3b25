/*
 * Work that an AIWindow schedules for later, chosen by slot: logging the container's child count
 * once the preset selection view is attached, or checking photo access again after the system
 * permission dialog. The check picks the permission by API level and shows the window's photo
 * permission guide when access is still missing.
 */
package com.cyderel.youyouai.input.ai

import android.os.Build
import androidx.core.content.ContextCompat
import timber.log.Timber

internal class AIWindowRunnable(
    private val window: AIWindow,
    private val slot: Int
) : Runnable {
    override fun run() {
        // slot=0: log the container's child count after the preset selection view is attached
        // otherwise: check the photo permission again after the system request
        when (slot) {
            0 -> {
                Timber.d("[AIWindow] Preset selection view attached: childCount=${window.containerView.childCount}")
            }
            else -> {
                // 系统权限请求后再次检查权限
                Timber.d("[AIWindow] checkPermissionAfterSystemRequest: START")
                // On Android 13 (API 33, TIRAMISU) and later, image access is granted through
                // READ_MEDIA_IMAGES; earlier versions use READ_EXTERNAL_STORAGE.
                val hasPermission = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    ContextCompat.checkSelfPermission(window.context, android.Manifest.permission.READ_MEDIA_IMAGES)
                } else {
                    ContextCompat.checkSelfPermission(window.context, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                }) == android.content.pm.PackageManager.PERMISSION_GRANTED
                
                Timber.d("[AIWindow] checkPermissionAfterSystemRequest: hasPermission=$hasPermission")
                if (!hasPermission) {
                    // 权限仍未授予，显示引导
                    Timber.d("[AIWindow] checkPermissionAfterSystemRequest: Permission denied, showing guide")
                    window.showPhotoPermissionGuide()
                } else {
                    Timber.d("[AIWindow] checkPermissionAfterSystemRequest: Permission granted, proceeding")
                }
            }
        }
    }
}
