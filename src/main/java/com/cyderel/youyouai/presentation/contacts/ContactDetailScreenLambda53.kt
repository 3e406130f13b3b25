/*
 * Renders one of three composable bodies from four untyped slots, which the private constructor
 * stores together with the discriminator. The four-state constructor always fixes the
 * discriminator at 0, while the other constructor takes it from its caller. invoke casts the slots
 * back to the types its branch expects, so the order and types passed in must match the chosen
 * branch.
 */
package com.cyderel.youyouai.presentation.contacts

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import coil.NotificationCard

import com.cyderel.youyouai.presentation.screenshot.ScreenshotConfirmDialog

// Shared holder for three composable bodies, picked by classId:
// 0 = contact edit fields, 1 = notification card, other = screenshot confirm dialog.
class ContactDetailScreenLambda53 private constructor(
    private val classId: Int,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val fourth: Any?,
) {

    /**
     * The four states go into first to fourth in the same order the text fields show them.
     */
    constructor(
        name: MutableState<String>,
        phone: MutableState<String>,
        emails: MutableState<String>,
        addresses: MutableState<String>,
    ) : this(0, name, phone, emails, addresses)

    /**
     * changed is accepted but neither stored nor used. With classId 1 the caller must pass a
     * String third and an Int or null fourth. Any other classId needs two () -> Unit callbacks as
     * third and fourth.
     */
    constructor(
        first: String,
        second: String,
        third: Any?,
        fourth: Any?,
        changed: Int,
        classId: Int,
    ) : this(classId, first, second, third, fourth)

    /**
     * The casts check only the raw types, because generic arguments are erased. A MutableState
     * that holds a non-String value therefore fails later, when it is read, not at the cast.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        when (classId) {
            0 -> {
                // Each field reads and writes its own caller-owned state, so edits reach those
                // states directly and trigger recomposition with the new text.
                val name = first as MutableState<String>
                val phone = second as MutableState<String>
                val emails = third as MutableState<String>
                val addresses = fourth as MutableState<String>
                Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    OutlinedTextField(
                        value = name.value,
                        onValueChange = { name.value = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Name") },
                        singleLine = true,
                    )
                    // Phone, Email and Address omit singleLine, so they can wrap onto several
                    // lines, unlike Name.
                    OutlinedTextField(
                        value = phone.value,
                        onValueChange = { phone.value = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Phone") },
                    )
                    OutlinedTextField(
                        value = emails.value,
                        onValueChange = { emails.value = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Email") },
                    )
                    OutlinedTextField(
                        value = addresses.value,
                        onValueChange = { addresses.value = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Address") },
                    )
                }
            }
            // The cast to Int? lets null through but throws for any non-Int value.
            1 -> NotificationCard(
                first as String,
                second as String,
                third as String,
                fourth as Int?,
            )
            else -> ScreenshotConfirmDialog(
                first as String,
                second as String,
                third as () -> Unit,
                fourth as () -> Unit,
            )
        }
    }
}
