/*
 * Shows the activity center screen for an address taken from the intent, using
 * NaumiHubUtils.getDefaultUrl() when that address is blank. onCreate builds the
 * StoragePermissionDelegate before setContent and passes it, together with the activity itself, to
 * ActivityCenterScreen. createIntent writes the extras that onCreate reads.
 */
package com.cyderel.youyouai.presentation.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.cyderel.youyouai.ui.compose.theme.AppTheme

/**
 * 活动中心 Activity
 */
class ActivityCenterActivity : ComponentActivity() {
    /**
     * Assigned in onCreate. Reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var storagePermissionDelegate: StoragePermissionDelegate
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        storagePermissionDelegate = StoragePermissionDelegate(this)
        
        // 获取传入的URL
        var url = intent.getStringExtra("activity_center_url") ?: ""
        
        // 如果URL为空，使用NaumiHubUtils.getDefaultUrl()生成
        if (url.isBlank()) {
            // isBlank also covers whitespace, so both an extra of "  " and a missing extra fall
            // back to the default page.
            url = NaumiHubUtils.getDefaultUrl()
        }
        
        // Defaults to false when the extra is missing, so the header is hidden unless a caller
        // asks for it.
        val showHeader = intent.getBooleanExtra("show_header", false)
        
        setContent {
            AppTheme {
                ActivityCenterScreen(
                    activity = this,
                    initialUrl = url,
                    showHeader = showHeader,
                    onClose = { finish() },
                    storagePermissionDelegate = storagePermissionDelegate,
                )
            }
        }
    }

    /**
     * The extra keys here must match the ones onCreate reads, or the screen falls back to the
     * default page and hides the header.
     */
    companion object {
        /**
         * Opens [url] in the activity center (a blank one opens the default page), with the header
         * when [showHeader] is set; [containerType] goes along as container_type.
         */
        fun createIntent(
            context: Context,
            url: String,
            showHeader: Boolean = false,
            containerType: String? = null,
        ): Intent = Intent(context, ActivityCenterActivity::class.java)
            .putExtra("activity_center_url", url)
            .putExtra("show_header", showHeader)
            .putExtra("container_type", containerType)
    }
}
