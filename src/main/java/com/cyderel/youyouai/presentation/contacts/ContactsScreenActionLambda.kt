package com.cyderel.youyouai.presentation.contacts

import androidx.compose.runtime.MutableState
import androidx.lifecycle.ViewModelKt

import coil.request.RequestService

import com.cyderel.youyouai.data.local.YouYouPreferences
import com.cyderel.youyouai.data.network.ContactCreateRequest
import com.cyderel.youyouai.data.network.YouYouApiService

import kotlinx.coroutines.JobKt

/**
 * classId 0 creates a contact from the typed name. Any other value merges the selected contacts.
 */
class ContactsScreenActionLambda(
    val model: ContactsViewModel,
    val name: MutableState<Any?>,
    val createError: MutableState<Any?>,
    val classId: Int
) : Function0<Unit> {

    override fun invoke() {
        when (this.classId) {
            0 -> {
                val nameState = this.name
                val value = nameState.value as String
                val errorMessage = model._errorMessage
                val loggedIn = model._isLoggedIn.value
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
                        model._isCreating.value = true
                        errorMessage.value = null
                        val repository: RequestService = model.repository
                        val request = ContactCreateRequest(trimmed, null, null, null, null, null, 62, null)
                        val onSuccess = ContactsViewModelCallbackLambda(model, 0)
                        val onFailure = ContactsViewModelCallbackLambda(model, 1)
                        // The API call needs the stored token as a bearer header
                        val authToken = (repository.systemCallbacks as YouYouPreferences).authToken
                        // A null or blank token sends nothing. It goes straight to the failure
                        // callback with the same not-logged-in message.
                        if (authToken != null && !authToken.isBlank()) {
                            (repository.hardwareBitmapService as YouYouApiService)
                                .createContact("Bearer " + authToken, request)
                                .enqueue(RequestService(11, onFailure, onSuccess))
                        } else {
                            onFailure.invoke("未登录")
                        }
                    }
                }
                // This runs on every path, including validation errors, so the dialog always
                // closes and the field is cleared.
                this.createError.value = false
                nameState.value = ""
            }
            else -> {
                val nameState = this.name
                val value = nameState.value as String
                // A blank name becomes null.
                val mergedName = if (value.isBlank()) null else value
                val isMerging = model._isMerging
                val errorMessage = model._errorMessage
                val selected = model._selectedIds.value as Set<*>?
                val selectedIds = selected ?: emptySet<Any?>()
                // For example, one selected contact is rejected, while two or more can be merged.
                if (selectedIds.size < 2) {
                    errorMessage.value = "请至少选择 2 位联系人进行合并"
                } else if (isMerging.value != true) {
                    // The first selected contact is kept as the merge target
                    val anchorId = selectedIds.first() as String
                    // While a merge is running, another click starts nothing, but still closes the
                    // dialog below.
                    isMerging.value = true
                    errorMessage.value = null
                    // This runs in the view model's scope, so the merge is cancelled if the view
                    // model is cleared.
                    JobKt.`launch$default`(
                        ViewModelKt.getViewModelScope(model), null, 0,
                        `ContactsViewModel$mergeSelected$1`(selectedIds, model, anchorId, mergedName, null), 3
                    )
                }
                // As with create, this runs on every path.
                this.createError.value = false
                nameState.value = ""
            }
        }
    }
}
