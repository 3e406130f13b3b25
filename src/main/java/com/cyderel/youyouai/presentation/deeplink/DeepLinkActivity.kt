package com.cyderel.youyouai.presentation.deeplink

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log

import androidx.activity.ComponentActivity

import com.cyderel.youyouai.presentation.onboarding.OnboardingActivity
import com.cyderel.youyouai.presentation.profile.ActivityCenterActivity
import com.cyderel.youyouai.presentation.profile.webview.WebViewBottomSheetActivity
import com.cyderel.youyouai.ui.home.HomeActivity
import com.cyderel.youyouai.ui.settings.SimplifiedKeyboardSettingsActivity
import com.cyderel.youyouai.ui.splash.SplashActivity

/**
 * 深度链接处理 Activity
 *
 * 支持的模块：
 * - youyouai://guide/first-use
 * - youyouai://guide/keyboard
 * - youyouai://contacts
 * - youyouai://points/center
 * - youyouai://points/center?tab=xxx
 * - youyouai://points/invite
 * - youyouai://points/invite-rules
 * - youyouai://points/rules
 * - youyouai://points/transactions
 */
class DeepLinkActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 检查隐私政策版本
        val sharedPref = getSharedPreferences("youyou_ai_prefs", MODE_PRIVATE)
        // A missing key reads as 0, so a user with no stored version is always sent to the splash
        // screen.
        val privacyVersion = sharedPref.getInt("privacy_policy_version", 0)

        if (privacyVersion < 1) {
            // 未同意隐私政策，跳转到 SplashActivity
            val intent = Intent(this, SplashActivity::class.java)
            // CLEAR_TASK together with NEW_TASK empties the existing task, which makes the splash
            // screen the only activity in it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
            finish()
            return
        }

        // 解析 container_type 参数
        // 从 intent 中获取 container_type，默认为 fullscreen
        val containerType = intent?.getStringExtra("container_type") ?: "fullscreen"

        val data = intent?.data

        if (data == null || data.scheme != "youyouai") {
            navigateToMain(null)
            finish()
            return
        }

        val module = data.host
        if (module == null) {
            navigateToMain(null)
            finish()
            return
        }

        // The path "/center" becomes "center". A missing path becomes "", which lands in each
        // handler's fallback branch.
        val action = data.path?.removePrefix("/") ?: ""

        Log.d("DeepLink", "处理 Schema: $data (module=$module, path=$action, containerType=$containerType)")

        when (module) {
            "guide" -> handleOnboarding(action, data)
            "contacts" -> handleContacts()
            "points" -> handleCenter(action, data, containerType)
            else -> {
                Log.w("DeepLink", "未知模块: $module")
                navigateToMain(null)
            }
        }

        finish()
    }

    private fun handleOnboarding(page: String, data: Uri) {
        // taskId is null when the query has no taskId, and it is forwarded as a null extra.
        val taskId = data.getQueryParameter("taskId")

        when (page) {
            "first-use" -> {
                val intent = Intent(this, OnboardingActivity::class.java)
                intent.putExtra("task_id", taskId)
                intent.putExtra("entry_point", "deep_link")
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
            }
            "keyboard" -> {
                // 启动简化版键盘设置 Activity
                val intent = Intent(this, SimplifiedKeyboardSettingsActivity::class.java)
                intent.putExtra("task_id", taskId)
                intent.putExtra("entry_point", "deep_link")
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
            }
            else -> {
                Log.w("DeepLink", "未知 guide 路径: $page")
                navigateToMain(null)
            }
        }
    }

    private fun handleContacts() {
        // 联系人 Tab 实际在主页面里，导航到主页面时指定切换到联系人 tab
        navigateToMain("contacts")
    }

    private fun handleCenter(section: String, data: Uri, containerType: String) {
        val url = when {
            // The prefix match sends "center" and any path beginning with it to the center page.
            // For example, points/center?tab=daily yields "/#/center?tab=daily".
            section.startsWith("center") -> {
                val tab = data.getQueryParameter("tab")
                "/#/center" + if (tab != null) "?tab=$tab" else ""
            }
            section == "invite" -> "/#/invite"
            section == "transactions" -> "/#/transactions"
            section == "rules" -> "/#/rules"
            section == "invite-rules" -> "/#/invite-rules"
            else -> {
                Log.w("DeepLink", "未知 points 路径: $section")
                "/#/center"
            }
        }

        Log.d("DeepLink", "打开 WebView: $url (containerType=$containerType)")

        // The separator depends on whether the route already has a query. "/#/center?tab=a"
        // becomes "…/#/center?tab=a&container_type=modal", while "/#/invite" becomes
        // "…/#/invite?container_type=modal". The parameters sit inside the hash fragment.
        val activityUrl = "https://points.example/activities/points_center${url}${if (url.contains("?")) "&" else "?"}container_type=$containerType"

        // 根据 containerType 打开对应类型的页面
        val intent = when (containerType) {
            "modal" -> {
                // Modal 模式：弹窗方式打开（70%高度）
                Intent(this, WebViewBottomSheetActivity::class.java).apply {
                    putExtra("EXTRA_URL", activityUrl)
                    putExtra("EXTRA_HEIGHT", 0.7f)  // 70%高度
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }
            else -> {
                // 其他模式：使用 ActivityCenterActivity 打开
                ActivityCenterActivity.createIntent(
                    this,
                    activityUrl,
                    false,
                    containerType
                )
            }
        }

        // Added after the branch so both sheet and activity center intents carry it.
        intent.putExtra("entry_point", "deep_link")
        // NEW_TASK is set in the modal branch because the launch comes from an activity that
        // finishes right afterwards.
        startActivity(intent)
    }

    /**
     * Only handleContacts passes a tab. Every other caller passes null, so HomeActivity then gets
     * no default_tab extra.
     */
    fun navigateToMain(tab: String?) {
        Log.d("DeepLink", "跳转到主页")
        val intent = Intent(this, HomeActivity::class.java)
        tab?.let {
            intent.putExtra("default_tab", it)
        }
        // CLEAR_TOP brings an existing HomeActivity in the task forward by closing the activities
        // above it, rather than stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }
}
