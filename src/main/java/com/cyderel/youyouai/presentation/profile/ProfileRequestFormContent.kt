/*
 * Draws the beta application form as sheet content: a title and explanation, a reason field with a
 * length hint, an optional source field with a live counter, and a submit button. The text fields
 * write raw input straight into the reason and source state holders. The trimmed texts, the reason
 * length and whether submitting is allowed arrive already computed from the caller, so each build
 * shows the values it was given. Pressing the button runs a click object that gets the trimmed
 * texts, the state holders, the sheet state and the dismiss callback.
 */
package com.cyderel.youyouai.presentation.profile

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope

/**
 * 内测申请表：一段说明 + 申请理由 + 来源渠道（可选）。
 *
 * 申请理由少于 10 个字符时显示提示。
 */
@OptIn(ExperimentalMaterial3Api::class)
internal class ProfileRequestFormContent(
    private val focusManager: FocusManager,
    private val scope: CoroutineScope,
    private val onSubmit: suspend (String, String) -> Result<Unit>,
    private val trimmedReason: String,
    private val trimmedSource: String,
    private val context: Context,
    private val sheetState: SheetState,
    private val onDismiss: () -> Unit,
    private val submitEnabled: Boolean,
    private val keyboardController: SoftwareKeyboardController?,
    private val reasonLength: Int,
    private val reason: MutableState<String>,
    private val source: MutableState<String>,
    private val submitting: MutableState<Boolean>
) : @Composable (ColumnScope) -> Unit {

    @Composable
    override fun invoke(columnScope: ColumnScope) {
        // The outer column spaces its four blocks (header, reason, source and button) 20dp apart,
        // inside 20dp side padding and 16dp top and bottom padding.
        androidx.compose.foundation.layout.Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 16.dp),
            verticalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(20.dp)
        ) {
            androidx.compose.foundation.layout.Column(
                verticalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(8.dp)
            ) {
                Text(
                    text = "申请内测",
                    style = MaterialTheme.typography.headlineSmall,
                    fontWeight = FontWeight.SemiBold
                )
                Text(
                    text = "内测用户可免费体验全部 AI 功能，请详细说明申请理由，我们会认真审核每一份申请。",
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }

            androidx.compose.foundation.layout.Column(
                verticalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(12.dp)
            ) {
                Text(
                    text = "申请理由",
                    style = MaterialTheme.typography.titleSmall,
                    fontWeight = FontWeight.SemiBold
                )
                // Each keystroke stores the untrimmed text, while trimming and counting arrive
                // separately as trimmedReason and reasonLength. The Done key only hides the
                // keyboard, when a controller exists, and clears focus; it does not submit.
                OutlinedTextField(
                    value = reason.value,
                    onValueChange = { reason.value = it },
                    placeholder = {
                        Text("请描述你想体验的功能、使用场景、个人背景等")
                    },
                    supportingText = {
                        ProfileFragmentKtExternalSyntheticLambda36(reasonLength)()
                    },
                    maxLines = 8,
                    keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Done),
                    keyboardActions = KeyboardActions(onDone = {
                        keyboardController?.hide()
                        focusManager.clearFocus()
                    }),
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 160.dp),
                    textStyle = MaterialTheme.typography.bodyMedium
                )
                // The hint reads the passed-in reasonLength, not reason.value. A length of 9 shows
                // it, and 10 or more hides it.
                if (reasonLength < 10) {
                    Text(
                        text = "至少需要 10 个字符",
                        color = MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.labelSmall
                    )
                }
            }

            // 来源渠道：选填。
            androidx.compose.foundation.layout.Column(
                verticalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(12.dp)
            ) {
                Text(
                    text = "从哪里了解到我们（选填）",
                    style = MaterialTheme.typography.titleSmall,
                    fontWeight = FontWeight.SemiBold
                )
                // Unlike the reason field, this counter is computed live from the raw state text,
                // so spaces count too; typing 朋友推荐 shows 4. The field is single-line and has no
                // Done action.
                OutlinedTextField(
                    value = source.value,
                    onValueChange = { source.value = it },
                    placeholder = {
                        Text("小红书 / B 站 / 朋友推荐 / App Store 等")
                    },
                    supportingText = {
                        Text("${source.value.length}")
                    },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth()
                )
            }

            // trimmedReason and trimmedSource are keys because the click object takes them as
            // plain values; without them, a press would submit the text from when the handler was
            // first built. The submitting, reason and source holders are passed as objects rather
            // than as their current values, and they are not keys.
            val onSubmitClick = remember(
                focusManager, scope, onSubmit, trimmedReason, trimmedSource, context, sheetState, onDismiss
            ) {
                BetaRequestSubmitClick(
                    focusManager, scope, onSubmit, trimmedReason, trimmedSource, submitting,
                    context, onDismiss, reason, source, sheetState
                )
            }
            // Whether the button is enabled comes only from the caller's submitEnabled. This form
            // does not itself check reasonLength or submitting before it allows a press.
            Button(
                onClick = onSubmitClick,
                modifier = Modifier.fillMaxWidth(),
                enabled = submitEnabled,
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.primary
                ),
                contentPadding = PaddingValues(vertical = 14.dp)
            ) {
                // The label follows submitting.value and reads 提交中... while it is true.
                Text(if (submitting.value) "提交中..." else "提交申请")
            }
        }
    }
}
