/*
 * Signs the user out from the profile page behind a confirmation dialog. LogoutDialog shows a card
 * whose confirm button runs a LogoutAction, remembered per preferences and context. The action
 * clears the stored auth, starts SplashActivity in a fresh task and then sets the shared
 * showDialog state to false. Cancel and taps outside reset that same state without logging out.
 * The caller owns the MutableState and composes the dialog only while it is true, so writing false
 * is what removes it.
 */
package com.cyderel.youyouai.presentation.profile

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.cyderel.youyouai.data.local.YouYouPreferences
import com.cyderel.youyouai.ui.splash.SplashActivity

/**
 * Logs out: clears the sign-in and starts the splash.
 */
class LogoutAction(
    private val preferences: YouYouPreferences,
    private val context: Context,
    private val showLogoutDialog: MutableState<Boolean>,
) : () -> Unit {
    /**
     * Runs on the confirm tap. The dialog flag is written last, so if clearAuth or startActivity
     * throws, the flag stays true and the dialog stays open.
     */
    override fun invoke() {
        // Auth is cleared before the splash starts; NEW_TASK with CLEAR_TASK drops the
        // current task so back does not return to signed-in screens.
        preferences.clearAuth()
        // The context is the one LogoutDialog read from LocalContext, so the splash is started
        // from whatever host composed the dialog.
        val intent = Intent(context, SplashActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        context.startActivity(intent)
        // This is the same state that LogoutDialog's caller reads, so the dialog leaves
        // composition whenever this screen is still composed after the task is cleared.
        showLogoutDialog.value = false
    }
}

/**
 * The logout confirmation: a full-width card with 20 dp rounded corners in the theme's surface
 * colour. Confirming logs out; cancelling or tapping outside closes it.
 */
@Composable
fun LogoutDialog(preferences: YouYouPreferences, showDialog: MutableState<Boolean>) {
    // LogoutAction captures this context, and it is a remember key for the action below, so a new
    // context builds a new action.
    val context = LocalContext.current
    // Back or a tap outside only clears the flag; no preference is touched.
    Dialog(onDismissRequest = { showDialog.value = false }) {
        // The 32 dp horizontal padding sits inside fillMaxWidth, so the card is the dialog width
        // less 64 dp.
        Card(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 32.dp),
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
        ) {
            // The 16 dp spacing sits between title, message, spacer and button group, so the 8 dp
            // spacer makes the gap before the buttons 40 dp.
            Column(
                modifier = Modifier.fillMaxWidth().padding(24.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                content = {
                    Text("退出登录", modifier = Modifier.fillMaxWidth(), fontWeight = FontWeight.Bold, textAlign = TextAlign.Center, style = MaterialTheme.typography.titleLarge)
                    Text("确定要退出登录吗？", modifier = Modifier.fillMaxWidth(), color = MaterialTheme.colorScheme.onSurfaceVariant, textAlign = TextAlign.Start, style = MaterialTheme.typography.bodyMedium)
                    Spacer(Modifier.height(8.dp))
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                        horizontalAlignment = Alignment.Start,
                        content = {
                            Button(
                                onClick = remember(preferences, context) { LogoutAction(preferences, context, showDialog) },
                                modifier = Modifier.fillMaxWidth(),
                                shape = RoundedCornerShape(24.dp),
                                colors = ButtonDefaults.buttonColors(containerColor = Color.Black, contentColor = Color.White),
                                contentPadding = PaddingValues(vertical = 12.dp),
                                content = { Text("确认退出") }
                            )
                            TextButton(
                                onClick = { showDialog.value = false },
                                modifier = Modifier.fillMaxWidth(),
                                content = { Text("\u53d6\u6d88") }
                            )
                        }
                    )
                }
            )
        }
    }
}
