package com.cyderel.youyouai.presentation.profile

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cyderel.youyouai.data.local.YouYouPreferences
import com.cyderel.youyouai.data.network.ApiEndpoints
import com.cyderel.youyouai.presentation.auth.ApiUrlInputChange

/**
 * The developer card's API base URL dialog. Saving goes through [ProfileSaveAction]: an http(s)
 * address is stored in custom_api_url, a blank one or the default clears it, anything else shows
 * an error and keeps the dialog open. [showDialog] is set false after a save.
 */
@Composable
fun ApiUrlDialog(
    preferences: YouYouPreferences,
    showDialog: MutableState<Boolean>,
    currentAddress: MutableState<String?>,
    input: MutableState<TextFieldValue>,
    error: MutableState<String?>,
    activityCenterUrl: MutableState<String?>,
) {
    val context = LocalContext.current
    val onSave = remember(preferences, context) {
        ProfileSaveAction(preferences, context, input, error, currentAddress, activityCenterUrl, showDialog, 0)
    }
    AlertDialog(
        onDismissRequest = { showDialog.value = false },
        title = { Text("自定义API地址") },
        text = { ApiUrlDialogContent(currentAddress, input, error) },
        confirmButton = { TextButton(onClick = onSave) { Text("\u4fdd\u5b58") } },
        dismissButton = { TextButton(onClick = { showDialog.value = false }) { Text("\u53d6\u6d88") } }
    )
}

@Composable
private fun ApiUrlDialogContent(
    currentAddress: MutableState<String?>,
    input: MutableState<TextFieldValue>,
    error: MutableState<String?>,
) {
    Column {
        Text(
            "留空将使用默认生产环境地址",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 12.sp
        )
        val spacing = 6.dp
        Spacer(Modifier.height(spacing))
        Text(
            "当前使用地址：" + currentAddress.value,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall
        )
        Spacer(Modifier.height(8.dp))
        // The value-change handler captures the input and error states themselves, not their
        // current values: editing clears an earlier error.
        val onValueChange = remember { ApiUrlInputChange(input, error) }
        OutlinedTextField(
            value = input.value,
            onValueChange = onValueChange,
            modifier = Modifier.fillMaxWidth(),
            label = { Text("API 地址") },
            placeholder = { Text(ApiEndpoints.defaultBaseUrl()) },
            singleLine = true
        )
        val message = error.value
        if (message != null) {
            Spacer(Modifier.height(spacing))
            Text(
                message,
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodySmall
            )
        }
        Spacer(Modifier.height(12.dp))
        // Puts the default base URL back into the field; it is only stored on save.
        TextButton(
            onClick = {
                input.value = TextFieldValue(ApiEndpoints.defaultBaseUrl())
                error.value = null
            },
            colors = ButtonDefaults.textButtonColors(contentColor = MaterialTheme.colorScheme.error)
        ) {
            Text("\u6062\u590d\u9ed8\u8ba4")
        }
    }
}
