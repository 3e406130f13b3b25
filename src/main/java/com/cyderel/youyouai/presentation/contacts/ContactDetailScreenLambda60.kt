/*
 * Invoked as a plain callback, it reads the source states when it is called, not when it is built,
 * so it copies what the contact holds at that moment.
 */
package com.cyderel.youyouai.presentation.contacts

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.cyderel.youyouai.data.network.ContactEntity

// Fills the edit fields from the current contact and switches to editing mode.
class ContactDetailScreenLambda60(
    private val contact: State<ContactEntity?>,
    private val name: MutableState<String>,
    private val phones: State<List<String>>,
    private val phone: MutableState<String>,
    private val emails: State<List<String>>,
    private val emailsInput: MutableState<String>,
    private val addresses: State<List<String>>,
    private val addressesInput: MutableState<String>,
    private val editing: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        // A null contact leaves the name empty.
        name.value = contact.value?.displayName ?: ""
        // Lists become one comma-space string, e.g. ["1", "2"] gives "1, 2"; an empty list gives
        // "".
        phone.value = phones.value.joinToString(", ")
        emailsInput.value = emails.value.joinToString(", ")
        addressesInput.value = addresses.value.joinToString(", ")
        // Editing is turned on last, after every field already holds the copied text.
        editing.value = true
    }
}
