/*
 * Shows an account screen with the user ID and creation date, and lets the user deactivate the
 * account. The activity builds the preferences and maps Back to finish and sign-out to a fresh
 * splash task. On entry, the screen refreshes its values from the user-info API using the stored
 * token. The delete link opens a confirmation overlay. Its confirm action calls the deactivation
 * API and, on success, clears stored auth before calling onSignOut. All UI state lives in
 * remembered Compose state inside AccountManagementScreen.
 */
package com.cyderel.youyouai.presentation.account

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Divider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cyderel.youyouai.data.local.YouYouPreferences
import com.cyderel.youyouai.data.network.YouYouApiClient
import com.cyderel.youyouai.ui.compose.theme.AppTheme
import com.cyderel.youyouai.ui.splash.SplashActivity
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.launch

class AccountManagementActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Created once per onCreate and passed down; the screen reads both the auth token and the
        // cached user_id from it.
        val prefs = YouYouPreferences(this)

        setContent {
            AppTheme {
                AccountManagementScreen(
                    preferences = prefs,
                    onBack = { finish() },
                    onSignOut = {
                        // Restart from the splash screen and clear back stack
                        val intent = Intent(this, SplashActivity::class.java).apply {
                            // CLEAR_TASK together with NEW_TASK removes every activity in the
                            // current task, so Back after sign-out cannot return here; finish()
                            // then closes this instance.
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        }
                        startActivity(intent)
                        finish()
                    }
                )
            }
        }
    }
}

// ====================================================================================
// 账户管理页 (AccountManagementScreen)
//
// 展示用户 ID 与创建时间，并提供注销账号入口：
// - 进入页面时调用用户信息接口刷新用户 ID 与创建时间
// - 注销账号：底部半浮层确认，确认后调用后端注销接口
// - 成功后清理本地登录态，并调用 onSignOut
// ====================================================================================

@Composable
fun AccountManagementScreen(
    preferences: YouYouPreferences,
    onBack: () -> Unit,
    onSignOut: () -> Unit,
) {
    val ctx = LocalContext.current
    // Tied to the composition, so coroutines started by onConfirm are cancelled when the screen
    // leaves composition.
    val scope = rememberCoroutineScope()

    // 集中持有 API Client，避免重组时重复获取
    val apiClient = remember { YouYouApiClient.getInstance(ctx) }

    // 控制注销确认 Sheet 的显示与隐藏
    var showSheet by remember { mutableStateOf(false) }

    // 注销请求进行中
    var isDeletingAccount by remember { mutableStateOf(false) }

    // 后端错误/网络错误信息
    var errorMessage by remember { mutableStateOf<String?>(null) }

    // userId：先从本地持久化读取，进入页面后用用户信息接口刷新
    var userId by remember { mutableStateOf(preferences.prefs.getString("user_id", null)) }

    // Stays null until a refresh succeeds and parses; while null, the list row shows "-".
    var userCreatedAtDisplay by remember { mutableStateOf<String?>(null) }

    // ================================
    // 刷新用户信息
    // ================================
    LaunchedEffect(Unit) {
        // Without a stored token the refresh is skipped and the cached userId stays. Because the
        // effect is keyed on Unit, it runs once per entry into composition, not on each
        // recomposition.
        val token = preferences.authToken ?: return@LaunchedEffect
        apiClient.getUserInfo(token)
            .onSuccess { info ->
                userId = info.id
                // 创建时间展示为 yyyy年MM月dd日
                try {
                    // parse(String) reads only a leading match, so trailing text such as
                    // fractional seconds or a zone suffix is ignored; the time is read in the
                    // device's default time zone.
                    val parser = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
                    val date = parser.parse(info.createdAt)
                    if (date != null) {
                        userCreatedAtDisplay = SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(date)
                    }
                } catch (e: Exception) {
                    // Any parse failure resets the date, so the row falls back to "-" instead of
                    // showing a stale value.
                    userCreatedAtDisplay = null
                }
            }
            .onFailure { e ->
                Log.e("AccountManagement", "刷新用户信息失败", e)
                // 刷新失败不打断页面，仅记录日志
            }
    }

    // The top bar and the list share the Scaffold; the list receives the Scaffold's inner padding
    // so it starts below the bar.
    Scaffold(
        topBar = { AccountTopBar(onBack = onBack) },
        content = { inner -> AccountContent(inner, userId, userCreatedAtDisplay, onDeleteAccountClick = { showSheet = true }) },
    )

    // ================================
    // 注销确认 Sheet
    // ================================
    if (showSheet) {
        // Keyed on the objects it captures, so the lambda is rebuilt only when one of them
        // changes. The state it writes goes through remembered MutableState delegates, which stay
        // the same across recompositions.
        val onConfirm: () -> Unit = remember(scope, preferences, apiClient, ctx, onSignOut) {
            {
                // 先关闭 Sheet，确保 UI 立即反馈
                showSheet = false

                // Runs in the screen's scope rather than the sheet's, so the request survives the
                // sheet leaving composition after showSheet is cleared.
                scope.launch {
                    // Drops a second confirm while a deactivation request is pending, since the
                    // sheet can be reopened and confirmed again before the first request returns.
                    if (isDeletingAccount) return@launch
                    isDeletingAccount = true

                    val token = preferences.authToken
                    // Each of the three exits below (no token, success, failure) resets
                    // isDeletingAccount, so a later attempt is not blocked.
                    if (token == null) {
                        isDeletingAccount = false
                        Toast.makeText(ctx, "未找到登录凭证", Toast.LENGTH_SHORT).show()
                        return@launch
                    }

                    // 调用后端注销接口
                    apiClient.deactivateAccount(token)
                        .onSuccess { resp ->
                            isDeletingAccount = false

                            // A request that completes can still report success=false; in that
                            // case the user stays on this screen with the server's message.
                            if (resp.success) {
                                // 提示用户并退出：清理本地登录字段
                                Toast.makeText(ctx, resp.message, Toast.LENGTH_LONG).show()
                                // Stored auth is cleared before onSignOut, so the navigation it
                                // triggers happens with no saved credentials.
                                preferences.clearAuth()
                                onSignOut()
                            } else {
                                // 后端返回 success=false：提示并留在当前页
                                errorMessage = resp.message
                                Toast.makeText(ctx, resp.message, Toast.LENGTH_LONG).show()
                            }
                        }
                        .onFailure { e ->
                            isDeletingAccount = false
                            errorMessage = e.message
                            Toast.makeText(ctx, "注销失败: ${e.message}", Toast.LENGTH_LONG).show()
                        }
                }
            }
        }

        // Emitted after the Scaffold in the same composable, so the scrim and dialog are drawn
        // over the page.
        IOSStyleBottomSheet(
            onDismiss = { showSheet = false },
            onConfirm = onConfirm,
        )
    }
}

// ====================================================================================
// 紧凑型 TopBar
// ====================================================================================

@Composable
private fun AccountTopBar(onBack: () -> Unit) {
    // Hairline divider, a 44dp bar with the title centred and "返回" at the start, then another
    // hairline.
    Column(modifier = Modifier.fillMaxWidth()) {
        Divider(color = Color(0xFFC6C6C8), thickness = 0.5.dp)
        Box(modifier = Modifier.fillMaxWidth().height(44.dp).padding(horizontal = 16.dp)) {
            Text(
                text = "账户管理",
                color = Color.Black,
                fontSize = 17.sp,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier.align(Alignment.Center),
            )
            // Only the text's own bounds are clickable, so the Back tap target is the size of the
            // word.
            Text(
                text = "返回",
                color = Color.Black,
                fontSize = 17.sp,
                modifier = Modifier.align(Alignment.CenterStart).clickable { onBack() },
            )
        }
        Divider(color = Color(0xFFC6C6C8), thickness = 0.5.dp)
    }
}

// ====================================================================================
// 页面内容
// ====================================================================================

@Composable
private fun AccountContent(
    inner: PaddingValues,
    userId: String?,
    userCreatedAtDisplay: String?,
    onDeleteAccountClick: () -> Unit,
) {
    // Modifier order matters here: the inner padding comes first, the grey background then fills
    // the remaining area, and the last 16dp padding insets the items within that grey area.
    LazyColumn(
        modifier = Modifier
            .padding(inner)
            .fillMaxSize()
            .background(Color(0xFFF2F2F7))
            .padding(16.dp),
    ) {
        item {
            Column(modifier = Modifier.fillMaxWidth().background(Color.White)) {
                // The ID uses a monospace font so its characters line up; a null ID shows "-".
                IOSStyleRow(title = "用户 ID", value = userId ?: "-", mono = true, divider = true)
                IOSStyleRow(title = "创建时间", value = userCreatedAtDisplay ?: "-", divider = false)
            }
        }

        item { Spacer(modifier = Modifier.height(16.dp)) }

        item {
            // Because clickable comes after the vertical padding, the 18dp bands above and below
            // the text do not respond to taps.
            Text(
                text = "注销账号",
                color = Color.Red,
                fontSize = 17.sp,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 18.dp)
                    .clickable { onDeleteAccountClick() },
                textAlign = TextAlign.Center,
            )
        }
    }
}

// ====================================================================================
// 注销确认半浮层
// ====================================================================================

@Composable
fun IOSStyleBottomSheet(
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
) {
    // 半透明遮罩，点击关闭
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.4f))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onDismiss,
            ),
        contentAlignment = Alignment.TopStart,
    ) {
        // 容器：左右各留 40dp；拦截点击，避免穿透到遮罩
        Column(
            modifier = Modifier
                .align(Alignment.Center)
                .padding(horizontal = 40.dp)
                .fillMaxWidth()
                .clip(RoundedCornerShape(14.dp))
                .background(Color.White)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = {},
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // 标题（居中）
            Text(
                text = "注销账号",
                color = Color.Black,
                fontSize = 17.sp,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 20.dp, bottom = 8.dp),
                textAlign = TextAlign.Center,
            )

            // 说明文字
            Text(
                text = "注销账号后，将会放弃账号全部资产和权益，且不可恢复，包括但不限于：\n\n① 你将无法登录、使用本账号；\n② 你的账号相关的所有信息（包括但不限于昵称、头像、第三方绑定关系等），将会清空无法恢复。",
                color = Color(0xFF8E8E93),
                fontSize = 13.sp,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                textAlign = TextAlign.Start,
                lineHeight = 18.sp,
            )

            // Adds space between the description and the button group, on top of the description's
            // own 8dp bottom padding.
            Spacer(modifier = Modifier.height(12.dp))

            // 按钮区（间距 12，内边距 16）
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // 确认注销
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(25.dp))
                        .background(Color.Black)
                        .clickable(onClick = onConfirm)
                        .padding(vertical = 12.dp),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // align(Center) on the child overrides the Box's TopStart content alignment,
                    // so the label is centred in the pill.
                    Text(
                        text = "确认注销",
                        color = Color.White,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Medium,
                        modifier = Modifier.align(Alignment.Center),
                    )
                }

                // Cancel calls the same onDismiss as tapping the scrim, so both just hide the
                // sheet.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(25.dp))
                        .background(Color(0xFFF2F2F7))
                        .clickable(onClick = onDismiss)
                        .padding(vertical = 12.dp),
                    contentAlignment = Alignment.TopStart,
                ) {
                    Text(
                        text = "取消",
                        color = Color.Black,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Medium,
                        modifier = Modifier.align(Alignment.Center),
                    )
                }
            }
        }
    }
}

// ====================================================================================
// iOS 风格列表行
// ====================================================================================

@Composable
fun IOSStyleRow(
    title: String,
    value: String,
    mono: Boolean = false,
    divider: Boolean,
) {
    Column {
        // SpaceBetween pins the title to the start and the value to the end of the row.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 14.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = title,
                color = Color.Black,
                fontSize = 17.sp,
            )
            Text(
                text = value,
                color = Color(0xFF8E8E93),
                fontSize = 17.sp,
                fontFamily = if (mono) FontFamily.Monospace else FontFamily.Default,
            )
        }

        // The divider is inset 16dp from the start; the last row passes false so no line is drawn
        // below it.
        if (divider) {
            Divider(
                modifier = Modifier.padding(start = 16.dp),
                color = Color(0xFFC6C6C8),
                thickness = 0.5.dp,
            )
        }
    }
}
