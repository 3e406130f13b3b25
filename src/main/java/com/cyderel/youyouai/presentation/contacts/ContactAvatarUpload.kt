/*
 * Turns a picked image into an avatar URL on the IO dispatcher, then checks that the view model
 * has a contact loaded, that the user is logged in and that no update is running. Only then does
 * it send a contact update carrying just the avatar. Both callbacks clear the updating flag and
 * publish either the updated contact or the error message. On success it also signals
 * ContactEvents.
 */
package com.cyderel.youyouai.presentation.contacts

import android.content.Context
import android.net.Uri

import com.cyderel.youyouai.R
import com.cyderel.youyouai.data.network.ContactEntity
import com.cyderel.youyouai.data.network.ContactUpdateRequest
import com.cyderel.youyouai.ui.message.AppToastCenter
import com.cyderel.youyouai.ui.message.AppToastMessage

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Encodes the picked image off the main thread and saves it as the contact's avatar.
 * Shows a failure toast when the image could not be encoded.
 */
suspend fun uploadContactAvatar(
    context: Context,
    viewModel: ContactDetailViewModel,
    uri: Uri,
) {
    val url = withContext(Dispatchers.IO) {
        encodeContactAvatarToPermanentWebUrl(context, uri)
    }
    if (url.isNullOrBlank()) {
        AppToastCenter.showMessage(
            AppToastMessage(context.getString(R.string.contacts_avatar_update_failed), 3, 3500L)
        )
        return
    }
    // Every failed outcome passes false here and gets the same toast, while success stays silent.
    val onResult: (Boolean) -> Unit = { success ->
        if (!success) {
            AppToastCenter.showMessage(
                AppToastMessage(context.getString(R.string.contacts_avatar_update_failed), 3, 3500L)
            )
        }
    }
    val contact: ContactEntity? = viewModel._contact.value
    if (contact == null) {
        onResult(false)
        return
    }
    if (!viewModel.isLoggedIn()) {
        viewModel._errorMessage.value = "未登录，无法修改头像"
        onResult(false)
        return
    }
    // Ignore repeated picks while an avatar update is still running
    if (viewModel._isAvatarUpdating.value == true) {
        return
    }
    // The flag is set before the request and cleared in both callbacks, so later picks are dropped
    // until a callback runs.
    viewModel._isAvatarUpdating.value = true
    viewModel._errorMessage.value = null
    viewModel.repository.updateContact(
        contact.id,
        ContactUpdateRequest(avatarImg = url),
        { updated ->
            viewModel._isAvatarUpdating.postValue(false)
            viewModel._contact.postValue(updated)
            // Lets collectors of ContactEvents.changes know that contact data has changed.
            ContactEvents.notifyChanged()
            onResult(true)
        },
        { message ->
            viewModel._isAvatarUpdating.postValue(false)
            viewModel._errorMessage.postValue(message)
            onResult(false)
        },
    )
}
