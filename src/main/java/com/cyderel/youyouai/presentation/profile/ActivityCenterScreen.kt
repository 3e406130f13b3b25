package com.cyderel.youyouai.presentation.profile

import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.lifecycle.lifecycleScope
import com.cyderel.youyouai.presentation.profile.webview.WebViewWithBridge

/**
 * The activity center: the H5 page at [initialUrl] with the JavaScript bridge, under a header
 * with a close button when [showHeader] is set. Back and the close button call [onClose].
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ActivityCenterScreen(
    activity: ComponentActivity,
    initialUrl: String,
    showHeader: Boolean,
    onClose: () -> Unit,
    storagePermissionDelegate: StoragePermissionDelegate,
) {
    Scaffold(
        topBar = {
            if (showHeader) {
                TopAppBar(
                    title = { Text("活动中心") },
                    navigationIcon = {
                        IconButton(onClick = onClose) {
                            Icon(Icons.Default.Close, contentDescription = "关闭")
                        }
                    }
                )
            }
        }
    ) { padding ->
        // The lifecycle scope is taken from the same activity passed as the bridge host.
        WebViewWithBridge(
            url = initialUrl,
            modifier = Modifier.fillMaxSize().padding(padding),
            activity = activity,
            storagePermissionDelegate = storagePermissionDelegate,
            coroutineScope = activity.lifecycleScope,
            onBackPressed = onClose
        )
    }
}
