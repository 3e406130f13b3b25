package com.cyderel.youyouai.presentation.contacts

import com.cyderel.youyouai.data.network.ContactCreateRequest
import com.cyderel.youyouai.data.network.ContactEntity

/**
 * The create dialog's OK: creates a contact from the typed name.
 */
fun ContactsViewModel.createContact(name: String) {
    val value = name
    val errorMessage = _errorMessage
    val loggedIn = _isLoggedIn.value
    // Also taken when the logged-in value is null.
    if (loggedIn != true) {
        errorMessage.value = "未登录"
    } else {
        // The trimmed name is what gets sent. For example, "  Bob " is sent as "Bob",
        // and a whitespace-only name gives the empty-name error.
        val trimmed = value.trim()
        if (trimmed.length == 0) {
            errorMessage.value = "联系人名称不能为空"
        } else {
            // The creating flag is set, and any earlier error cleared, before the
            // request starts.
            _isCreating.value = true
            errorMessage.value = null
            val request = ContactCreateRequest(trimmed)
            // A created contact reloads the list through the change event.
            val onSuccess: (ContactEntity) -> Unit = {
                _isCreating.value = false
                ContactEvents.notifyChanged()
            }
            val onFailure: (String) -> Unit = { message ->
                _isCreating.value = false
                errorMessage.value = message
            }
            // The API call needs the stored token as a bearer header
            val authToken = repository.preferences.authToken
            // A null or blank token sends nothing. It goes straight to the failure
            // callback with the same not-logged-in message.
            if (authToken != null && !authToken.isBlank()) {
                repository.apiService
                    .createContact("Bearer " + authToken, request)
                    .enqueue(ApiCallback(onFailure, onSuccess))
            } else {
                onFailure.invoke("未登录")
            }
        }
    }
}

/**
 * The merge dialog's confirm: merges the selected contacts into the first selected one, renamed
 * to [name] unless it is blank.
 */
fun ContactsViewModel.mergeSelected(name: String) {
    val value = name
    // A blank name becomes null.
    val mergedName = if (value.isBlank()) null else value
    val isMerging = _isMerging
    val errorMessage = _errorMessage
    val selectedIds = _selectedIds.value ?: emptySet()
    // For example, one selected contact is rejected, while two or more can be merged.
    if (selectedIds.size < 2) {
        errorMessage.value = "请至少选择 2 位联系人进行合并"
    } else if (isMerging.value != true) {
        // The first selected contact is kept as the merge target
        val anchorId = selectedIds.first()
        // While a merge is running, another click starts nothing.
        isMerging.value = true
        errorMessage.value = null
        // This runs in the view model's scope, so the merge is cancelled if the view
        // model is cleared.
        mergeSelected(anchorId, mergedName)
    }
}
