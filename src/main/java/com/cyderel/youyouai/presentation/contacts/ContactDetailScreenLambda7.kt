/*
 * Builds the contact overflow menu in two levels from one set of shared states. The button branch
 * draws the icon and a DropdownMenu, whose content is a new instance of this class in the items
 * branch. The two public constructors differ only in where menuExpanded sits and in the
 * discriminator they fix, so the argument order picks the branch. Both levels share the same
 * states, which lets the items close the menu the button opened. Edit copies the contact into the
 * edit fields the same way ContactDetailScreenLambda60 does, while Delete only raises a
 * confirmation flag.
 */
package com.cyderel.youyouai.presentation.contacts

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.cyderel.youyouai.data.network.ContactEntity

// classId 1: overflow button with its menu; classId 0: the menu's items.
class ContactDetailScreenLambda7 private constructor(
    private val classId: Int,
    private val contact: State<ContactEntity?>,
    private val phones: State<List<String>>,
    private val emails: State<List<String>>,
    private val addresses: State<List<String>>,
    private val menuExpanded: MutableState<Boolean>,
    private val name: MutableState<String>,
    private val phone: MutableState<String>,
    private val emailsInput: MutableState<String>,
    private val addressesInput: MutableState<String>,
    private val editing: MutableState<Boolean>,
    private val deleting: State<Boolean>,
    private val showDeleteConfirm: MutableState<Boolean>,
) {

    /**
     * Fixes classId 1 (button and menu). Here menuExpanded is the first argument.
     */
    constructor(
        menuExpanded: MutableState<Boolean>,
        contact: State<ContactEntity?>,
        phones: State<List<String>>,
        emails: State<List<String>>,
        addresses: State<List<String>>,
        name: MutableState<String>,
        phone: MutableState<String>,
        emailsInput: MutableState<String>,
        addressesInput: MutableState<String>,
        editing: MutableState<Boolean>,
        deleting: State<Boolean>,
        showDeleteConfirm: MutableState<Boolean>,
    ) : this(
        1, contact, phones, emails, addresses, menuExpanded, name, phone, emailsInput, addressesInput,
        editing, deleting, showDeleteConfirm,
    )

    /**
     * Fixes classId 0 (menu items). Here menuExpanded comes fifth, after contact and the three
     * list states.
     */
    constructor(
        contact: State<ContactEntity?>,
        phones: State<List<String>>,
        emails: State<List<String>>,
        addresses: State<List<String>>,
        menuExpanded: MutableState<Boolean>,
        name: MutableState<String>,
        phone: MutableState<String>,
        emailsInput: MutableState<String>,
        addressesInput: MutableState<String>,
        editing: MutableState<Boolean>,
        deleting: State<Boolean>,
        showDeleteConfirm: MutableState<Boolean>,
    ) : this(
        0, contact, phones, emails, addresses, menuExpanded, name, phone, emailsInput, addressesInput,
        editing, deleting, showDeleteConfirm,
    )

    @Composable
    operator fun invoke() {
        when (classId) {
            0 -> {
                // Edit first closes the menu and then fills the fields. Lists are joined with ",
                // ", a null contact gives an empty name, and editing is set last.
                DropdownMenuItem(
                    text = { Text("Edit") },
                    onClick = {
                        menuExpanded.value = false
                        name.value = contact.value?.displayName ?: ""
                        phone.value = phones.value.joinToString(", ")
                        emailsInput.value = emails.value.joinToString(", ")
                        addressesInput.value = addresses.value.joinToString(", ")
                        editing.value = true
                    },
                    leadingIcon = { Icon(Icons.Default.Edit, contentDescription = null) },
                )
                // Delete removes nothing itself: it closes the menu and sets showDeleteConfirm.
                // The item stays disabled while deleting reads true.
                DropdownMenuItem(
                    text = { Text("Delete") },
                    onClick = {
                        menuExpanded.value = false
                        showDeleteConfirm.value = true
                    },
                    leadingIcon = { Icon(Icons.Default.Delete, contentDescription = null) },
                    enabled = !deleting.value,
                )
            }
            else -> {
                // Opening only sets menuExpanded; the DropdownMenu below reads that flag to show
                // itself.
                IconButton(onClick = { menuExpanded.value = true }) {
                    Icon(Icons.Default.MoreVert, contentDescription = null)
                }
                // A dismiss request, such as a tap outside, clears the same flag the button set.
                DropdownMenu(
                    expanded = menuExpanded.value,
                    onDismissRequest = { menuExpanded.value = false },
                ) {
                    // Contact comes first in this argument list, which selects the classId 0
                    // constructor. The instance is invoked at once, so the items are emitted
                    // inside the menu's content.
                    ContactDetailScreenLambda7(
                        contact, phones, emails, addresses, menuExpanded, name, phone, emailsInput,
                        addressesInput, editing, deleting, showDeleteConfirm,
                    )()
                }
            }
        }
    }
}
