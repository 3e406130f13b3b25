/*
 * Composes the contact detail body over a gradient background, choosing among a login prompt, a
 * centered spinner, an empty state and the full contact view from the login message, loading flag
 * and contact state. The contact view forwards notes, favourite and error actions to the view
 * model. Edit and delete clicks only write the mutable states passed in: edit copies the current
 * phone, email and notes texts and raises the dialog flag. Call requests CALL_PHONE through the
 * supplied launcher, and SMS starts an activity in the messaging app category.
 */
package com.cyderel.youyouai.presentation.contacts

import android.Manifest
import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.cyderel.youyouai.data.network.ContactEntity
import com.cyderel.youyouai.presentation.presets.components.BackgroundGradient

/**
 * 用于处理ContactDetailScreen相关功能
 */
internal class ContactDetailBodyContent(
    private val bottomInset: Float,
    private val onLoginClick: () -> Unit,
    private val model: ContactDetailViewModel,
    private val context: Context,
    private val contact: State<ContactEntity?>,
    private val phoneText: State<String>,
    private val emailText: State<String>,
    private val notesText: State<String>,
    private val launcher: ManagedActivityResultLauncher<String, Boolean>,
    private val loginMessage: State<String?>,
    private val isLoading: State<Boolean>,
    private val displayName: State<String>,
    private val number: State<String>,
    private val email: State<String?>,
    private val tags: State<List<String>>,
    private val isFavorite: State<Boolean>,
    private val isBlocked: State<Boolean>,
    private val isShared: State<Boolean>,
    private val isOwner: State<Boolean>,
    private val canDelete: State<Boolean>,
    private val canCall: State<Boolean>,
    private val editContact: MutableState<ContactEntity?>,
    private val editPhone: MutableState<String>,
    private val editEmail: MutableState<String>,
    private val editNotes: MutableState<String>,
    private val showEditDialog: MutableState<Boolean>,
    private val deleteError: MutableState<String?>,
    private val showDeleteDialog: MutableState<Boolean>
) {
    /**
     * 处理ContactDetailScreen相关功能
     *
     * @param innerPadding 内容区域的内边距
     */
    @Composable
    operator fun invoke(innerPadding: PaddingValues) {
        // Kept without padding so the spinner box below fills the already padded outer box instead
        // of applying the insets a second time.
        val stackModifier = Modifier.fillMaxSize()
        // Insets add up, and the float is taken as dp: with an innerPadding bottom of 16.dp and
        // bottomInset 56f, content ends 72.dp above the bottom edge.
        val bodyModifier = stackModifier.padding(innerPadding).padding(bottom = bottomInset.dp)
        
        // Children draw in order, so the gradient sits behind everything and the inline error,
        // composed last, lies on top of the chosen view.
        Box(modifier = bodyModifier, contentAlignment = Alignment.TopStart) {
            BackgroundGradient()
            // Only the exact message 未登录 selects the login prompt; any other message, blank or
            // not, falls through to the branches below.
            if (loginMessage.value?.isNotBlank() == true && loginMessage.value == "未登录") {
                ContactDetailNotLoggedInPrompt(onLoginClick = onLoginClick)
            } else if (isLoading.value && contact.value == null) {
                Box(modifier = stackModifier, contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
            } else if (contact.value == null) {
                // Reached when loading is false and no contact is present.
                ContactDetailEmptyState()
            } else {
                val currentContact = contact.value
                val name = displayName.value
                val tagList = tags.value
                val favorite = isFavorite.value
                val blocked = isBlocked.value
                val shared = isShared.value
                val owner = isOwner.value
                val deletable = canDelete.value
                val call = canCall.value
                
                // Receives plain values rather than states; a change to any state read above
                // recomposes this body and passes the new values down.
                ContactDetailContent(
                    contact = currentContact,
                    displayName = name,
                    number = number.value,
                    email = email.value,
                    tags = tagList,
                    isFavorite = favorite,
                    isBlocked = blocked,
                    isShared = shared,
                    isOwner = owner,
                    canDelete = deletable,
                    canCall = call,
                    onNotesChanged = model::updateNotesText,
                    onNotesBlur = { model.saveNotes(context) },
                    onFavoriteToggle = model::toggleFavorite,
                    onEditClick = {
                        // 打开编辑对话框前用当前值预填编辑字段
                        editContact.value = contact.value
                        editPhone.value = phoneText.value
                        editEmail.value = emailText.value
                        editNotes.value = notesText.value
                        showEditDialog.value = true
                    },
                    onDeleteClick = {
                        deleteError.value = null
                        showDeleteDialog.value = true
                    },
                    onCallClick = { launcher.launch(Manifest.permission.CALL_PHONE) },
                    onSmsClick = {
                        context.startActivity(
                            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_MESSAGING)
                        )
                    }
                )
            }
            // Shown only alongside a loaded contact, so a message with no contact is not shown
            // here; with a contact and the message 未登录, both the login prompt and this banner
            // appear.
            loginMessage.value?.let { message -> 
                if (message.isNotBlank() && contact.value != null)
                    // Dismiss is wired to the view model's clearError.
                    ContactDetailInlineError(
                        message = message,
                        onDismiss = model::clearError,
                        modifier = Modifier.align(Alignment.TopCenter).padding(horizontal = 16.dp, vertical = 8.dp)
                    )
            }
        }
    }
}
