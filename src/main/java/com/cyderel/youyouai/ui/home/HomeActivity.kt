/*
 * Opens the home screen: it builds the preferences object, reads an optional "default_tab" extra
 * and hands both to HomeScreen inside the app theme. HomeScreen's three callbacks each start
 * another activity: the chat screen or one of two settings screens. Once the Compose content is
 * set, a full-size toast overlay view is laid over it.
 */
package com.cyderel.youyouai.ui.home

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import com.cyderel.youyouai.data.local.YouYouPreferences
import com.cyderel.youyouai.ui.compose.theme.AppTheme
import com.cyderel.youyouai.ui.main.MainActivity
import com.cyderel.youyouai.ui.message.AppToastOverlay
import com.cyderel.youyouai.ui.settings.KeyboardSettingsComposeActivity
import com.cyderel.youyouai.ui.settings.SimplifiedKeyboardSettingsActivity

class HomeActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With edge-to-edge enabled, the content draws behind the system bars, so the Compose tree
        // must handle those insets itself.
        enableEdgeToEdge()

        // 获取设置
        val prefs = YouYouPreferences(this)
        // Null when the launching intent carries no such extra, and HomeScreen then gets null.
        val defaultTab = intent.getStringExtra("default_tab")

        setContent {
            AppTheme {
                HomeScreen(
                    prefs = prefs,
                    defaultTab = defaultTab,
                    onNavigateToChat = {
                        // 打开 MainActivity
                        val intent = Intent(this, MainActivity::class.java).apply {
                            // The target class is named explicitly, so this action does not choose
                            // the activity; MainActivity only sees it on its incoming intent.
                            action = Intent.ACTION_MAIN
                        }
                        startActivity(intent)
                    },
                    onOpenIMESettings = {
                        startActivity(Intent(this, SimplifiedKeyboardSettingsActivity::class.java))
                    },
                    onOpenAppSettings = {
                        startActivity(Intent(this, KeyboardSettingsComposeActivity::class.java))
                    }
                )
            }
        }
        // Shows the app's toasts (AppToastCenter) above the tabs.
        addContentView(AppToastOverlay(this), FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }
}
