/*
 * Wraps one of two small Compose layouts in a three-argument function object. The constructor
 * fills three untyped slots and a type code, and invoke casts the slots to what the chosen layout
 * needs, then runs that layout with the composer it is given. Type 0 shows an error message above
 * right-aligned retry and dismiss text buttons. Type 1 shows a titled section whose header row can
 * end in extra content, followed by the section body. Slots are only cast when invoke runs, so a
 * wrong slot type shows up then as a cast failure.
 */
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
     * Slot meaning depends on type: for 0 the message, retry action and dismiss action; for 1 the
     * title, body content and optional header content.
     */
    val first: Any?
    val second: Any?
    val third: Any?
    val type: Int

    /**
     * A call such as (msg, retry, dismiss, 0) stores the three values in slot order.
     */
    constructor(first: Any?, second: Any?, third: Any?, type: Int) {
        this.first = first; this.second = second; this.third = third; this.type = type
    }

    // Same slots, with the string passed in the second position
    constructor(second: Any?, first: String, third: Any?, type: Int) {
        // For example (x, "Title", y, 1) stores "Title" in first and x in second. When both
        // leading arguments are Strings, this overload is the more specific one, so Kotlin picks
        // it.
        this.second = second; this.first = first; this.third = third; this.type = type
    }

    /**
     * Neither the receiver nor the changed argument is read. (Types 2 to 4 and the label were the
     * feedback form, its submit icon, the logout dialog and the beta button label; they are
     * FeedbackActivity.kt, LogoutDialog.kt and ProfileScreen.kt in presentation now.)
     */
    override fun invoke(receiver: Any?, composer: Any?, changed: Any?): Any? {
        // The lambda is built anew on every invoke and reads the fields only when it runs; a type
        // other than 0 or 1 matches no branch and emits nothing.
        val body: @Composable () -> Unit = {
            when (type) {
                // Error message with two text-button actions
                0 -> {
                    // Each cast throws ClassCastException if the slot holds another type, since
                    // these casts are checked at runtime.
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
                                // Arrangement.End packs both buttons at the right edge, with retry
                                // first and dismiss rightmost.
                                TextButton(onClick = onRetry, content = ContactsScreenKt.errorRetryLabel)
                                TextButton(onClick = onDismiss, content = ContactsScreenKt.errorDismissLabel)
                            }
                        }
                    )
                }
                // Titled section with optional trailing content in the header row
                1 -> {
                    // The title must be a String and the body a composable, because these casts
                    // reject null.
                    val title = first as String
                    val content = second as (@Composable () -> Unit)
                    // The nullable cast lets this slot be null, which drops the trailing header
                    // content.
                    val subtitle = third as (@Composable () -> Unit)?
                    Column(
                        modifier = Modifier.padding(16.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                        horizontalAlignment = Alignment.Start,
                        content = {
                            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                                Text(title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
                                // The weighted spacer takes all free width, pushing any trailing
                                // content to the far end of the header row; it is present even
                                // when that content is null.
                                Spacer(Modifier.weight(1f))
                                if (subtitle != null) subtitle()
                            }
                            content()
                        }
                    )
                }
            }
        }
        // Runs the content with the composer handed in by the caller
        @Suppress("UNCHECKED_CAST")
        val run = body as (Composer, Int) -> Unit
        // The changed flags are passed as 0 rather than the caller's value.
        run(composer as Composer, 0)
        // Returning Unit satisfies the Any? result of Function3.
        return Unit
    }
}
