package com.cyderel.youyouai.presentation.contacts

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.cyderel.youyouai.data.local.YouYouPreferences
import com.cyderel.youyouai.presentation.auth.PhoneLoginActivityKtExternalSyntheticLambda5
import com.cyderel.youyouai.presentation.feedback.`ComposableSingletons$FeedbackActivityKt`
import com.cyderel.youyouai.presentation.privacy.PrivacyPolicyActivityKt
import com.cyderel.youyouai.presentation.privacy.PrivacyPolicyActivityKtExternalSyntheticLambda4
import com.cyderel.youyouai.presentation.profile.BetaRequestUiState
import com.cyderel.youyouai.presentation.profile.PurchaseActivityKt
import com.cyderel.youyouai.ui.components.VersionUpdatePromptKtExternalSyntheticLambda3
import com.cyderel.youyouai.ui.settings.KeyboardSettingsScreenKtExternalSyntheticLambda58
import androidx.compose.ui.text.TextStyle
import androidx.compose.runtime.MutableState

// Composable content lambdas shared by several screens, selected by type
class ContactsScreenKtExternalSyntheticLambda25 : Function3<Any?, Any?, Any?, Any?> {
    /**
     * The meaning of these slots depends on type. Each branch casts them when invoked, so a slot
     * of the wrong type throws ClassCastException at composition time, not when the object is
     * built.
     */
    val first: Any?
    val second: Any?
    val third: Any?
    val type: Int

    /**
     * Stores the slots as given without checking their types against type.
     */
    constructor(first: Any?, second: Any?, third: Any?, type: Int) {
        this.first = first; this.second = second; this.third = third; this.type = type
    }

    // Same slots, with the string passed in the second position
    constructor(second: Any?, first: String, third: Any?, type: Int) {
        // A call whose second argument is a String binds here, because this overload is more
        // specific. That string lands in first, so (x, "hi", y, 1) gives first = "hi" and second =
        // x.
        this.second = second; this.first = first; this.third = third; this.type = type
    }

    /**
     * Only type 2 reads receiver, and it must be PaddingValues there. The changed argument is
     * never read.
     */
    override fun invoke(receiver: Any?, composer: Any?, changed: Any?): Any? {
        val body: @Composable () -> Unit = {
            when (type) {
                // Error message with two text-button actions
                0 -> {
                    // Type 0 expects first to be a String, and second and third to be no-argument
                    // callbacks.
                    val msg = first as String
                    @Suppress("UNCHECKED_CAST")
                    val onRetry = second as () -> Unit
                    @Suppress("UNCHECKED_CAST")
                    val onDismiss = third as () -> Unit
                    Column(
                        modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                        horizontalAlignment = Alignment.Start,
                        content = {
                            Text(msg, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodyMedium)
                            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.Top) {
                                // Arrangement.End packs both buttons against the right edge and
                                // keeps the retry-before-dismiss order.
                                TextButton(onClick = onRetry, content = ContactsScreenKt.errorRetryLabel)
                                TextButton(onClick = onDismiss, content = ContactsScreenKt.errorDismissLabel)
                            }
                        }
                    )
                }
                // Titled section with optional trailing content in the header row
                1 -> {
                    val title = first as String
                    val content = second as (@Composable () -> Unit)
                    // A null third slot is allowed; the header row then holds only the title.
                    val subtitle = third as (@Composable () -> Unit)?
                    Column(
                        modifier = Modifier.padding(16.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                        horizontalAlignment = Alignment.Start,
                        content = {
                            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                                Text(title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
                                // The weighted spacer pushes any trailing content to the row's
                                // end. It takes the leftover width even when subtitle is null.
                                Spacer(Modifier.weight(1f))
                                if (subtitle != null) subtitle()
                            }
                            content()
                        }
                    )
                }
                // Scrollable form with a required description field and a contact field
                2 -> {
                    // Type 2 needs first to be a String, second and third to be
                    // MutableState<String>, and receiver to be PaddingValues.
                    val descriptionHint = first as String
                    @Suppress("UNCHECKED_CAST")
                    val description = second as androidx.compose.runtime.MutableState<String>
                    @Suppress("UNCHECKED_CAST")
                    val contact = third as androidx.compose.runtime.MutableState<String>
                    val contentPadding = receiver as PaddingValues
                    // Padding is applied before verticalScroll, so the scroll viewport sits inside
                    // contentPadding. The 16.dp and bottom 8.dp come after the scroll and pad the
                    // scrolled content, giving 24.dp at the bottom and 16.dp on the other sides.
                    Column(
                        modifier = Modifier.fillMaxSize()
                            .padding(contentPadding)
                            .verticalScroll(rememberScrollState())
                            .padding(16.dp)
                            .padding(bottom = 8.dp),
                        verticalArrangement = Arrangement.spacedBy(20.dp),
                        horizontalAlignment = Alignment.Start,
                        content = {
                            Column(
                                modifier = Modifier.fillMaxWidth(),
                                verticalArrangement = Arrangement.spacedBy(12.dp),
                                horizontalAlignment = Alignment.Start,
                                content = {
                                    Row(verticalAlignment = Alignment.CenterVertically) {
                                        Text("描述", color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.titleMedium)
                                        Text(" *", color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.titleMedium)
                                    }
                                    OutlinedTextField(
                                        value = description.value,
                                        onValueChange = remember { ContactsScreenKtExternalSyntheticLambda8(description, 10) },
                                        modifier = Modifier.fillMaxWidth().height(160.dp),
                                        placeholder = rememberComposableLambda(-1146105113, true, VersionUpdatePromptKtExternalSyntheticLambda3(descriptionHint, 3)) as (@Composable () -> Unit),
                                        supportingText = rememberComposableLambda(965299541, true, ContactsScreenKtExternalSyntheticLambda21(description, 8)) as (@Composable () -> Unit),
                                        // Descriptions shorter than five characters are flagged
                                        isError = description.value.length < 5,
                                        shape = RoundedCornerShape(12.dp),
                                        colors = OutlinedTextFieldDefaults.colors(
                                            focusedBorderColor = Color.Black,
                                            unfocusedBorderColor = MaterialTheme.colorScheme.outline.copy(alpha = 0.3f)
                                        )
                                    )
                                }
                            )
                            Column(
                                modifier = Modifier.fillMaxWidth(),
                                verticalArrangement = Arrangement.spacedBy(12.dp),
                                horizontalAlignment = Alignment.Start,
                                content = {
                                    Text("联系方式", color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.titleMedium)
                                    OutlinedTextField(
                                        value = contact.value,
                                        onValueChange = remember { ContactsScreenKtExternalSyntheticLambda8(contact, 9) },
                                        modifier = Modifier.fillMaxWidth(),
                                        placeholder = `ComposableSingletons$FeedbackActivityKt`.contactPlaceholder,
                                        supportingText = `ComposableSingletons$FeedbackActivityKt`.contactSupportingText,
                                        singleLine = true,
                                        shape = RoundedCornerShape(12.dp),
                                        colors = OutlinedTextFieldDefaults.colors(
                                            focusedBorderColor = Color.Black,
                                            unfocusedBorderColor = MaterialTheme.colorScheme.outline.copy(alpha = 0.3f)
                                        )
                                    )
                                }
                            )
                        }
                    )
                }
                // Action icon shown only while the first state is true
                3 -> {
                    // Type 3 expects three MutableState values. Only first is read here; the other
                    // two are passed on to the click handler.
                    @Suppress("UNCHECKED_CAST")
                    val isButtonEnabled = first as androidx.compose.runtime.MutableState<Boolean>
                    val val_description = second as androidx.compose.runtime.MutableState<*>
                    val val_contact = third as androidx.compose.runtime.MutableState<*>
                    // When false, nothing is emitted, so the icon leaves no gap.
                    if (isButtonEnabled.value) {
                        IconButton(
                            onClick = remember { PrivacyPolicyActivityKtExternalSyntheticLambda4(isButtonEnabled, val_description, val_contact, 1) },
                            content = PrivacyPolicyActivityKt.actionIconContent
                        )
                    }
                }
                // Logout confirmation content
                4 -> {
                    // Type 4 expects YouYouPreferences, a Context and a MutableState<Boolean>, in
                    // that order.
                    val uiState = first as YouYouPreferences
                    val val_context = second as Context
                    @Suppress("UNCHECKED_CAST")
                    val val_showDialog = third as androidx.compose.runtime.MutableState<Boolean>
                    Column(
                        modifier = Modifier.fillMaxWidth().padding(24.dp),
                        verticalArrangement = Arrangement.spacedBy(16.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        content = {
                            Text("退出登录", modifier = Modifier.fillMaxWidth(), fontWeight = FontWeight.Bold, textAlign = androidx.compose.ui.text.style.TextAlign.Center, style = MaterialTheme.typography.titleLarge)
                            Text("确定要退出登录吗？", modifier = Modifier.fillMaxWidth(), color = MaterialTheme.colorScheme.onSurfaceVariant, textAlign = androidx.compose.ui.text.style.TextAlign.Start, style = MaterialTheme.typography.bodyMedium)
                            Spacer(Modifier.height(8.dp))
                            Column(
                                modifier = Modifier.fillMaxWidth(),
                                verticalArrangement = Arrangement.spacedBy(12.dp),
                                horizontalAlignment = Alignment.Start,
                                content = {
                                    Button(
                                        onClick = remember(uiState, val_context) { KeyboardSettingsScreenKtExternalSyntheticLambda58(uiState, val_context, val_showDialog, 3) },
                                        modifier = Modifier.fillMaxWidth(),
                                        shape = RoundedCornerShape(24.dp),
                                        colors = ButtonDefaults.buttonColors(containerColor = androidx.compose.ui.graphics.Color.Black, contentColor = androidx.compose.ui.graphics.Color.White),
                                        contentPadding = PaddingValues(vertical = 12.dp),
                                        content = PurchaseActivityKt.confirmLogoutLabel
                                    )
                                    TextButton(
                                        onClick = remember { PhoneLoginActivityKtExternalSyntheticLambda5(val_showDialog, 28) },
                                        modifier = Modifier.fillMaxWidth(),
                                        content = PurchaseActivityKt.cancelLogoutLabel
                                    )
                                }
                            )
                        }
                    )
                }
                // Label text coloured by whether the button is enabled
                else -> {
                    // Every type outside 0 to 4, negatives included, ends up here. Slots must be
                    // String, BetaRequestUiState and TextStyle. second is cast before first, so a
                    // bad second fails first.
                    val uiState = second as BetaRequestUiState
                    val val_title = first as String
                    val val_style = third as TextStyle
                    Text(
                        text = val_title,
                        color = if (uiState.buttonEnabled) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant,
                        style = val_style
                    )
                }
            }
        }
        // Runs the content with the composer handed in by the caller
        @Suppress("UNCHECKED_CAST")
        val run = body as (Composer, Int) -> Unit
        // The body runs directly within the caller's composition rather than as a separate group.
        run(composer as Composer, 0)
        return Unit
    }
}
