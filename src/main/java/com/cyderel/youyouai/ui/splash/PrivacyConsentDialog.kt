/*
 * Shows a blocking consent dialog that must be answered before the caller continues. Agreeing
 * calls onAgree at once, while declining first swaps in a second confirmation dialog, which either
 * returns to the consent dialog or calls onDisagree. One remembered boolean, showExitConfirm,
 * picks which dialog is composed, so only one is on screen at a time. The consent text embeds
 * AgreementLinks, whose tagged span opens PrivacyPolicyActivity through the Context taken from
 * LocalContext. Neither dialog closes on an outside tap or back press, because both pass an empty
 * onDismissRequest.
 */
package com.cyderel.youyouai.ui.splash

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cyderel.youyouai.presentation.privacy.PrivacyPolicyActivity

@Composable
fun PrivacyConsentDialog(onAgree: () -> Unit, onDisagree: () -> Unit) {
    val context = LocalContext.current
    // Held with remember rather than rememberSaveable, so the flag goes back to false whenever
    // this composition is recreated.
    var showExitConfirm by remember { mutableStateOf(false) }

    if (showExitConfirm) {
        // onDisagree is passed in as onExit, so the caller's decline handler runs only after this
        // second confirmation. The dismiss lambda resets the flag, which recomposes back to the
        // consent dialog.
        ExitConfirmDialog(onDisagree, { showExitConfirm = false })
    } else {
        AlertDialog(
            // The dialog only closes through its buttons
            onDismissRequest = {},
            confirmButton = {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Agreeing calls onAgree with no second step. This composable keeps no record
                    // of consent, so hiding the dialog is up to the caller.
                    Button(
                        onClick = onAgree,
                        modifier = Modifier.fillMaxWidth(),
                        shape = CircleShape,
                        colors = ButtonDefaults.buttonColors(containerColor = Color.Black, contentColor = Color.White)
                    ) {
                        Text(text = "同意并继续")
                    }
                    // Declining only flips the flag; onDisagree is not called from this button.
                    TextButton(onClick = { showExitConfirm = true }) {
                        Text(text = "不同意")
                    }
                }
            },
            title = { Text(text = "隐私与安全协议") },
            text = {
                Column {
                    Text(
                        text = "\u6b22\u8fce\u4f7f\u7528 Acme Assistant\uff01\u6211\u4eec\u975e\u5e38\u91cd\u89c6\u60a8\u7684\u4e2a\u4eba\u4fe1\u606f\u548c\u9690\u79c1\u4fdd\u62a4\u3002\u5728\u60a8\u4f7f\u7528\u6211\u4eec\u7684\u670d\u52a1\u524d\uff0c\u8bf7\u4ed4\u7ec6\u9605\u8bfb\u5e76\u4e86\u89e3\u4ee5\u4e0b\u534f\u8bae\u7684\u5168\u90e8\u5185\u5bb9\uff1a",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                    // The context read once at the top is passed down so the link can start an
                    // activity from a non-composable click lambda.
                    AgreementLinks(context)
                    Spacer(modifier = Modifier.height(12.dp))
                    Text(
                        text = "\u6211\u4eec\u5c06\u4e25\u683c\u6309\u7167\u76f8\u5173\u6cd5\u5f8b\u6cd5\u89c4\u548c\u4e0a\u8ff0\u534f\u8bae\u6536\u96c6\u3001\u4f7f\u7528\u3001\u5b58\u50a8\u548c\u4fdd\u62a4\u60a8\u7684\u4e2a\u4eba\u4fe1\u606f\u3002\u5982\u60a8\u540c\u610f\uff0c\u8bf7\u70b9\u51fb\u201c\u540c\u610f\u5e76\u7ee7\u7eed\u201d\u5f00\u59cb\u4f7f\u7528\u3002",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }
        )
    }
}

/**
 * The filled, emphasized button keeps the user in the app through onDismiss, and the plain text
 * button triggers onExit. This puts continuing in the prominent spot, the same spot that agreeing
 * takes in the consent dialog.
 */
@Composable
fun ExitConfirmDialog(onExit: () -> Unit, onDismiss: () -> Unit) {
    AlertDialog(
        // The dialog only closes through its buttons
        onDismissRequest = {},
        confirmButton = {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Button(
                    onClick = onDismiss,
                    modifier = Modifier.fillMaxWidth(),
                    shape = CircleShape,
                    colors = ButtonDefaults.buttonColors(containerColor = Color.Black, contentColor = Color.White)
                ) {
                    Text(text = "继续使用")
                }
                // onExit is forwarded as is; what exiting does is left entirely to the caller.
                TextButton(onClick = onExit) {
                    Text(text = "确定残忍退出")
                }
            }
        },
        title = { Text("温馨提示") },
        text = {
            Text(
                text = "不同意《用户协议和隐私政策》之后，将无法继续使用 Acme Assistant 的任何服务。如果您不同意本协议，请退出本应用程序。"
            )
        }
    )
}

/**
 * Builds one annotated string of three styled runs, tags only the middle run with
 * "privacy_policy", and renders it as clickable text.
 */
@Composable
fun AgreementLinks(context: Context) {
    // Read outside buildAnnotatedString because MaterialTheme.colorScheme is a composable read,
    // and the builder lambda is not composable.
    val onSurfaceVariant = MaterialTheme.colorScheme.onSurfaceVariant
    val annotatedString = buildAnnotatedString {
        withStyle(SpanStyle(color = onSurfaceVariant, fontSize = 14.sp)) {
            append("\u8bf7\u9605\u8bfb")
        }
        // The annotation covers exactly the text appended before pop() below. Without that pop,
        // the tag would also cover the trailing run, and taps there would open the policy too.
        pushStringAnnotation(tag = "privacy_policy", annotation = "privacy_policy")
        withStyle(SpanStyle(color = Color.Black, fontSize = 14.sp, textDecoration = TextDecoration.Underline)) {
            append("\u300a\u7528\u6237\u534f\u8bae\u548c\u9690\u79c1\u653f\u7b56\u300b")
        }
        pop()
        withStyle(SpanStyle(color = onSurfaceVariant, fontSize = 14.sp)) {
            append("\u4e86\u89e3\u8be6\u7ec6\u4fe1\u606f\u3002")
        }
    }

    // ClickableText reports the tapped character offset. For example, a tap inside the first run
    // gives an offset outside the tagged range, so getStringAnnotations returns an empty list,
    // firstOrNull yields null, and no activity starts.
    ClickableText(
        text = annotatedString,
        modifier = Modifier.fillMaxWidth(),
        onClick = { offset ->
            // Only the annotated link part opens the agreement
            annotatedString.getStringAnnotations(tag = "privacy_policy", start = offset, end = offset)
                .firstOrNull()
                ?.let { context.startActivity(Intent(context, PrivacyPolicyActivity::class.java)) }
        }
    )
}
