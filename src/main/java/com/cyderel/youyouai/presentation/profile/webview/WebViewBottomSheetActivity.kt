/*
 * Shows a web page in a Compose bottom sheet. onCreate reads the URL and a height fraction from
 * the launching intent and builds a storage-permission delegate bound to this activity. It then
 * shows WebViewBottomSheetContent until the sheet's dismiss callback hides it and finishes the
 * activity.
 */
package com.cyderel.youyouai.presentation.profile.webview

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.cyderel.youyouai.presentation.profile.StoragePermissionDelegate
import com.cyderel.youyouai.ui.compose.theme.AppTheme

/**
 * WebView 底部弹窗 Activity
 * 
 * 支持占屏高度参数。
 */
class WebViewBottomSheetActivity : ComponentActivity() {
    lateinit var storagePermissionDelegate: StoragePermissionDelegate
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Assigned before setContent, so the lateinit field is set before the sheet composes and
        // reads it.
        storagePermissionDelegate = StoragePermissionDelegate(this)
        val url = intent.getStringExtra("EXTRA_URL") ?: ""
        // Falls back to 0.7 when the intent carries no EXTRA_HEIGHT.
        val heightRatio = intent.getFloatExtra("EXTRA_HEIGHT", 0.7f)

        setContent {
            AppTheme {
                // The remember call keeps this flag across recompositions. Once dismiss sets it to
                // false, the sheet leaves composition and finish() closes the activity.
                var showSheet by remember { mutableStateOf(true) }
                if (showSheet) {
                    WebViewBottomSheetContent(
                        hostActivity = this@WebViewBottomSheetActivity,
                        url = url,
                        heightRatio = heightRatio,
                        onDismiss = {
                            showSheet = false
                            finish()
                        },
                        activity = this@WebViewBottomSheetActivity,
                        storagePermissionDelegate = storagePermissionDelegate
                    )
                }
            }
        }
    }
}
