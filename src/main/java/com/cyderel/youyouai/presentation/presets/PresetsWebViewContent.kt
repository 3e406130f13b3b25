/*
 * Sizes a WebViewWithBridge to a fraction of the available height and passes it the activity, the
 * StoragePermissionDelegate, the sheet's lifecycleScope and the contact-promotion callback
 * unchanged.
 */
package com.cyderel.youyouai.presentation.presets

import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.lifecycle.lifecycleScope
import com.cyderel.youyouai.presentation.profile.StoragePermissionDelegate
import com.cyderel.youyouai.presentation.profile.webview.WebViewBottomSheetActivity
import com.cyderel.youyouai.presentation.profile.webview.WebViewWithBridge

@Composable
fun PresetsWebViewContent(
    url: String,
    sheet: WebViewBottomSheetActivity,
    networkObserver: StoragePermissionDelegate,
    activity: ComponentActivity,
    onContactPromotionClick: () -> Unit,
    heightFraction: Float
) {
    // heightFraction scales the parent's maximum height; for example, 0.9 gives 90%, and the
    // WebView fills this box.
    Box(modifier = Modifier.fillMaxHeight(heightFraction)) {
        WebViewWithBridge(
            url,
            Modifier.fillMaxSize(),
            activity,
            networkObserver,
            sheet.lifecycleScope,
            onContactPromotionClick
        )
    }
}
