package com.cyderel.youyouai.presentation.contacts

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import coil.request.RequestService
import com.cyderel.youyouai.data.local.YouYouPreferences
import com.cyderel.youyouai.data.network.ContactEntity
import com.cyderel.youyouai.data.network.ContactMemoryItem
import com.cyderel.youyouai.data.network.ContactMemoryLayer
import com.cyderel.youyouai.data.network.ContactMemoryWriteRequest
import com.cyderel.youyouai.data.network.ContactProfileMetadata
import com.cyderel.youyouai.data.network.ContactTimelineItem
import com.cyderel.youyouai.data.network.YouYouApiService
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.Collections
import java.util.LinkedHashSet
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Holds detail-screen state for one contact at a time; currentContactId records which contact the
 * last load targeted.
 */
class ContactDetailViewModel(application: Application) : AndroidViewModel(application) {
    val preferences = YouYouPreferences(application)
    val repository = RequestService(application, 15)

    val _contact = MutableLiveData<ContactEntity?>(null)
    val contact: MutableLiveData<ContactEntity?> = _contact

    val _isLoading = MutableLiveData(false)
    val isLoading: MutableLiveData<Boolean> = _isLoading

    val _errorMessage = MutableLiveData<String?>()
    val errorMessage: MutableLiveData<String?> = _errorMessage

    val _isFavoriteUpdating = MutableLiveData(false)
    val isFavoriteUpdating: MutableLiveData<Boolean> = _isFavoriteUpdating

    val _notes = MutableLiveData("")
    val notes: MutableLiveData<String> = _notes

    val _savedNotes = MutableLiveData("")
    val savedNotes: MutableLiveData<String> = _savedNotes

    val _tags = MutableLiveData<List<String>>(emptyList())
    val tags: MutableLiveData<List<String>> = _tags

    val _likes = MutableLiveData<List<String>>(emptyList())
    val likes: MutableLiveData<List<String>> = _likes

    val _dislikes = MutableLiveData<List<String>>(emptyList())
    val dislikes: MutableLiveData<List<String>> = _dislikes

    val _timeline = MutableLiveData<List<ContactTimelineItem>>(emptyList())
    val timeline: MutableLiveData<List<ContactTimelineItem>> = _timeline

    val _overviewSummary = MutableLiveData<String?>(null)
    val overviewSummary: MutableLiveData<String?> = _overviewSummary

    val _isSummaryPending = MutableLiveData(false)
    val isSummaryPending: MutableLiveData<Boolean> = _isSummaryPending

    val _isSavingNotes = MutableLiveData(false)
    val isSavingNotes: MutableLiveData<Boolean> = _isSavingNotes

    val _isSavingEdit = MutableLiveData(false)
    val isSavingEdit: MutableLiveData<Boolean> = _isSavingEdit

    val _isAvatarUpdating = MutableLiveData(false)
    val isAvatarUpdating: MutableLiveData<Boolean> = _isAvatarUpdating

    val _isDeleting = MutableLiveData(false)
    val isDeleting: MutableLiveData<Boolean> = _isDeleting

    val _isMerging = MutableLiveData(false)
    val isMerging: MutableLiveData<Boolean> = _isMerging

    var currentContactId: String? = null
    var summaryPollingJob: Job? = null

    /**
     * Suspends until getContact calls back; a failure message resumes as IllegalStateException so
     * callers can catch it.
     */
    internal suspend fun awaitGetContact(contactId: String): ContactEntity =
        suspendCancellableCoroutine { continuation ->
            repository.getContact(
                contactId,
                { entity -> continuation.resume(entity) },
                { message -> continuation.resumeWithException(IllegalStateException(message)) }
            )
        }

    /** Splits free-form input into at most 20 distinct (case-insensitive) tokens of up to 32 chars. */
    fun normalizeTokenInput(input: String): List<String> {
        // Duplicates are matched on the lowercased, clipped token: "Tom, tom TOM" yields ["Tom"].
        // Two tokens with the same first 32 chars count as one. The first spelling wins.
        val seen = LinkedHashSet<String>()
        val result = ArrayList<String>()
        // ASCII and full-width commas, newlines and spaces all separate tokens.
        for (raw in input.split(",", "，", "\n", " ")) {
            val token = raw.trim()
            if (token.isEmpty()) {
                continue
            }
            val clipped = token.take(32)
            val key = clipped.lowercase(Locale.ROOT)
            if (!seen.contains(key)) {
                seen.add(key)
                result.add(clipped)
            }
            // The check runs after adding, so 20 caps the distinct tokens kept, not the raw tokens
            // read.
            if (seen.size >= 20) {
                break
            }
        }
        return result
    }

    /**
     * Null metadata resets every derived field to empty instead of keeping the old values.
     */
    fun applyMetadata(metadata: ContactProfileMetadata?) {
        _tags.value = metadata?.tags ?: emptyList()
        _likes.value = metadata?.preferences ?: emptyList()
        _dislikes.value = metadata?.dangerZones ?: emptyList()
        _timeline.value = metadata?.timeline ?: emptyList()
        _overviewSummary.value = metadata?.relationshipSummary
    }

    fun isLoggedIn(): Boolean = !preferences.authToken.isNullOrBlank()

    fun loadContact(contactId: String, forceRefresh: Boolean) {
        if (contactId.isBlank()) {
            _errorMessage.value = "联系人ID为空"
            return
        }
        // The request is skipped only when this same contact is already loaded and no refresh is
        // forced.
        if (!forceRefresh && contactId == currentContactId && _contact.value != null) {
            return
        }
        // Recorded before the request; the summary poll reads it when the response arrives.
        currentContactId = contactId
        _isLoading.value = true
        _errorMessage.value = null
        repository.getContact(
            contactId,
            { entity ->
                _contact.value = entity
                applyMetadata(entity.profileMetadata)
                _isLoading.value = false
                val loaded = _contact.value
                if (loaded != null) {
                    if (!isLoggedIn()) {
                        _errorMessage.value = "未登录，无法加载备注"
                    } else if (loaded.isDisabled != true) {
                        // Both notes and savedNotes get the loaded text, so the editor starts with
                        // no unsaved change.
                        val onMemoryLoaded: (ContactMemoryItem) -> Unit = { item ->
                            val payload = item.payload
                            var text = ""
                            if (payload is JsonObject) {
                                // A string value is used as is, other JSON is kept as its JSON
                                // text, and a missing key gives an empty string.
                                val element = payload.get("notes")
                                if (element != null) {
                                    text = if (element is JsonPrimitive) element.asString else element.toString()
                                }
                            }
                            _notes.value = text
                            _savedNotes.value = text
                        }
                        // A missing notes entry (404) is not reported as an error.
                        val onMemoryError: (String) -> Unit = { message ->
                            if (!message.contains("404")) {
                                _errorMessage.value = message
                            }
                        }
                        // Without a token, the notes lookup fails through onMemoryError and no
                        // request is sent.
                        val authToken = (repository.systemCallbacks as YouYouPreferences).authToken
                        if (!authToken.isNullOrBlank()) {
                            (repository.hardwareBitmapService as YouYouApiService)
                                .getContactMemory("Bearer $authToken", loaded.id, ContactMemoryLayer.USER_NOTES.wireValue)
                                .enqueue(RequestService(12, onMemoryError, onMemoryLoaded))
                        } else {
                            onMemoryError("未登录")
                        }
                    }
                }
                // A null status compares as not pending.
                val pending = entity.profileMetadata?.relationshipSummaryStatus.equals("pending", ignoreCase = true)
                _isSummaryPending.value = pending
                if (pending) {
                    val targetId = currentContactId
                    // Only one poll runs at a time; a pending load during an active poll does not
                    // start a second one.
                    if (targetId != null && summaryPollingJob == null) {
                        // Re-fetch with a growing backoff until the summary is no longer pending.
                        summaryPollingJob = viewModelScope.launch {
                            // At most six re-fetches, about 13.5 s in total
                            // (1000+1500+2200+2800+3000+3000 ms).
                            for (delayMs in listOf(1000L, 1500L, 2200L, 2800L, 3000L, 3000L)) {
                                delay(delayMs)
                                try {
                                    val refreshed = awaitGetContact(targetId)
                                    _contact.postValue(refreshed)
                                    applyMetadata(refreshed.profileMetadata)
                                    val stillPending = refreshed.profileMetadata?.relationshipSummaryStatus
                                        .equals("pending", ignoreCase = true)
                                    _isSummaryPending.postValue(stillPending)
                                    if (!stillPending) {
                                        break
                                    }
                                } catch (error: Throwable) {
                                    // Any fetch failure ends polling quietly and leaves the last
                                    // posted pending flag in place.
                                    break
                                }
                            }
                            // Cleared when the loop ends, so a later pending load can start a new
                            // poll.
                            summaryPollingJob = null
                        }
                    }
                } else {
                    // A settled summary stops any poll that is still running.
                    summaryPollingJob?.cancel()
                    summaryPollingJob = null
                }
            },
            { message ->
                _isLoading.value = false
                _errorMessage.value = message
            }
        )
    }

    /**
     * Stops the summary poll when the model is discarded.
     */
    override fun onCleared() {
        summaryPollingJob?.cancel()
        summaryPollingJob = null
    }

    fun saveNotes(onComplete: (Boolean) -> Unit) {
        val current = _contact.value
        if (current == null) {
            onComplete(false)
            return
        }
        if (!isLoggedIn()) {
            _errorMessage.value = "未登录，无法保存备注"
            onComplete(false)
            return
        }
        // A call made while a save is in flight returns without calling onComplete.
        if (_isSavingNotes.value == true) {
            return
        }
        _isSavingNotes.value = true
        _errorMessage.value = null
        // The captured text is what savedNotes records on success, even if notes change while the
        // request is pending.
        val notesText = _notes.value ?: ""
        val request = ContactMemoryWriteRequest(
            "v1",
            Collections.singletonMap("notes", JsonPrimitive(notesText)),
            0.9
        )
        val onSaved: (ContactMemoryItem) -> Unit = {
            _isSavingNotes.value = false
            _savedNotes.value = notesText
            onComplete(true)
        }
        val onSaveFailed: (String) -> Unit = { message ->
            _isSavingNotes.value = false
            _errorMessage.value = message
            onComplete(false)
        }
        // A blank token fails through onSaveFailed without sending a request.
        val authToken = (repository.systemCallbacks as YouYouPreferences).authToken
        if (!authToken.isNullOrBlank()) {
            (repository.hardwareBitmapService as YouYouApiService)
                .putContactMemory("Bearer $authToken", current.id, ContactMemoryLayer.USER_NOTES.wireValue, request)
                .enqueue(RequestService(14, onSaveFailed, onSaved))
            return
        }
        onSaveFailed("未登录")
    }
}
