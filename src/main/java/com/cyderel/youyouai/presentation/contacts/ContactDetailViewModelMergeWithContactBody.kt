/*
 * Runs the merge that mergeContact launches in viewModelScope. It fetches the contact named by
 * sourceContactId, collects its non-blank handle ids, and asks the repository to merge them into
 * targetContactId. It then force-reloads the target and signals ContactEvents. Any failure,
 * including a contact with no usable handles, goes to errorMessage and onResult(false), and
 * _isMerging is cleared in every case.
 */
package com.cyderel.youyouai.presentation.contacts

import com.cyderel.youyouai.data.network.ContactMergeRequest
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal suspend fun ContactDetailViewModel.mergeWithContactBody(
    sourceContactId: String,
    targetContactId: String,
    onResult: (Boolean) -> Unit
) {
    try {
        val sourceContact = awaitGetContact(sourceContactId)
        val sessionIds = sourceContact.handles
            ?.mapNotNull { it.id.ifBlank { null } }
            ?: emptyList()
        if (sessionIds.isEmpty()) {
            throw IllegalStateException("待合并联系人无可合并会话")
        }
        suspendCancellableCoroutine<Unit> { continuation ->
            repository.mergeContact(
                targetContactId,
                ContactMergeRequest(sessionIds, true),
                { continuation.resume(Unit) },
                { message -> continuation.resumeWithException(IllegalStateException(message)) }
            )
        }
        // forceRefresh is true because the target is usually the contact already shown, which
        // would otherwise be skipped.
        loadContact(targetContactId, true)
        ContactEvents.notifyChanged()
        onResult(true)
    } catch (error: Throwable) {
        _errorMessage.postValue(error.message ?: "合并联系人失败")
        onResult(false)
    } finally {
        _isMerging.postValue(false)
    }
}
