/*
 * Holds the contact detail screen's state as LiveData and runs its server calls through
 * ContactsRepository and its apiService. loadContact fetches a contact, spreads its profile
 * metadata into tags, likes, dislikes, timeline and summary, loads the user-notes memory layer,
 * and re-fetches on a backoff while the relationship summary is pending. The favorite, edit and
 * delete actions send contact updates, and their results come back through small callback classes
 * that write the underscored fields directly. Favorite, notes, edit, delete and merge each check
 * their own busy flag before sending, so a repeated tap while one runs is ignored.
 */
package com.cyderel.youyouai.presentation.contacts

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cyderel.youyouai.R
import com.cyderel.youyouai.data.local.YouYouPreferences
import com.cyderel.youyouai.data.network.ContactEntity
import com.cyderel.youyouai.data.network.ContactMemoryItem
import com.cyderel.youyouai.data.network.ContactMemoryLayer
import com.cyderel.youyouai.data.network.ContactMemoryWriteRequest
import com.cyderel.youyouai.data.network.ContactProfileMetadata
import com.cyderel.youyouai.data.network.ContactTimelineItem
import com.cyderel.youyouai.data.network.ContactUpdateRequest
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import java.util.Collections
import java.util.LinkedHashSet
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class ContactDetailViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Only isLoggedIn reads this. The requests read the token again from repository.preferences,
     * and a blank token there sends them down their error path.
     */
    val preferences = YouYouPreferences(application)
    val repository = ContactsRepository(application)

    /**
     * Each state is one public MutableLiveData under two names. The underscored name is written
     * here and by the callback classes, and the plain name is what the screen observes.
     */
    val _contact = MutableLiveData<ContactEntity?>(null)
    val contact: MutableLiveData<ContactEntity?> = _contact

    val _isLoading = MutableLiveData(false)
    val isLoading: MutableLiveData<Boolean> = _isLoading

    val _errorMessage = MutableLiveData<String?>()
    val errorMessage: MutableLiveData<String?> = _errorMessage

    val _isFavoriteUpdating = MutableLiveData(false)
    val isFavoriteUpdating: MutableLiveData<Boolean> = _isFavoriteUpdating

    /**
     * notes is the text being edited, and savedNotes is the last text read from or written to the
     * server. An edit save also saves notes only when the two differ.
     */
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

    /**
     * Id of the latest loadContact call, set before its response arrives. The summary poll and
     * mergeContact read it.
     */
    var currentContactId: String? = null
    /**
     * The running summary poll, or null. The poll clears it when it ends, and it is cancelled by a
     * non-pending load and in onCleared.
     */
    var summaryPollingJob: Job? = null

    /**
     * Turns the callback-style getContact into a suspend call. The entity resumes the caller, and
     * an error text is rethrown as an IllegalStateException with that message.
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
        val seen = LinkedHashSet<String>()
        val result = ArrayList<String>()
        // Commas (ASCII and full-width), newlines and spaces all split tokens. Example: "Tea,
        // tea，COFFEE" splits into "Tea", "", "tea", "COFFEE". The empty piece is skipped, "tea"
        // matches "Tea" once lowercased, and the result is [Tea, COFFEE].
        for (raw in input.split(",", "，", "\n", " ")) {
            val token = raw.trim()
            if (token.isEmpty()) {
                continue
            }
            val clipped = token.take(32)
            // Duplicates are judged on the clipped text, so two tokens sharing their first 32
            // characters count as one, and the first spelling seen is kept.
            val key = clipped.lowercase(Locale.ROOT)
            if (!seen.contains(key)) {
                seen.add(key)
                result.add(clipped)
            }
            // The check runs after adding, so the list stops at exactly 20 entries and the rest of
            // the input is dropped.
            if (seen.size >= 20) {
                break
            }
        }
        return result
    }

    /**
     * Null metadata clears all lists and the summary, so nothing from a previous contact lingers.
     * likes comes from preferences, and dislikes comes from dangerZones.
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
        // A blank id sends no request and leaves the loading flag and currentContactId as they
        // were.
        if (contactId.isBlank()) {
            _errorMessage.value = "联系人ID为空"
            return
        }
        // A repeat call for the contact already shown is skipped unless forceRefresh is set. The
        // merge reloads with true to get fresh data.
        if (!forceRefresh && contactId == currentContactId && _contact.value != null) {
            return
        }
        // The pending-summary poll takes its target from this field when the response arrives.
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
                        // A JSON primitive is stored as its string, any other JSON value as its
                        // JSON text, and a missing key or non-object payload as an empty string.
                        // notes and savedNotes get the same text, so the editor starts with no
                        // unsaved change.
                        val onMemoryLoaded: (ContactMemoryItem) -> Unit = { item ->
                            val payload = item.payload
                            var text = ""
                            if (payload is JsonObject) {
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
                        // With a blank token, the error handler gets a fixed text that contains no
                        // 404, so it is shown.
                        val authToken = repository.preferences.authToken
                        if (!authToken.isNullOrBlank()) {
                            repository.apiService
                                .getContactMemory("Bearer $authToken", loaded.id, ContactMemoryLayer.USER_NOTES.wireValue)
                                .enqueue(ApiCallback(onMemoryError, onMemoryLoaded))
                        } else {
                            onMemoryError("未登录")
                        }
                    }
                }
                // A missing status or missing metadata counts as not pending.
                val pending = entity.profileMetadata?.relationshipSummaryStatus.equals("pending", ignoreCase = true)
                _isSummaryPending.value = pending
                if (pending) {
                    val targetId = currentContactId
                    // Only one poll runs at a time; a pending load replaces any poll still
                    // running.
                    if (targetId != null) {
                        summaryPollingJob?.cancel()
                        // Re-fetch with a growing backoff until the summary is no longer pending.
                        summaryPollingJob = viewModelScope.launch {
                            // The poll makes at most six fetches over 13.5 s in total
                            // (1000+1500+2200+2800+3000+3000 ms). If the summary is still pending
                            // after the last fetch, isSummaryPending stays true.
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
                                    // A failed fetch ends the poll without setting an error, and
                                    // isSummaryPending keeps its last value.
                                    break
                                }
                            }
                            // The field is cleared only if it still holds this poll, so a newer
                            // poll started by a later load is not lost.
                            if (summaryPollingJob === coroutineContext[Job]) {
                                summaryPollingJob = null
                            }
                        }
                    }
                } else {
                    // A response with no pending summary stops any earlier poll.
                    summaryPollingJob?.cancel()
                    summaryPollingJob = null
                }
            },
            { message ->
                _isLoading.value = false
                // The previous contact and lists stay on screen; only the loading flag and the
                // error change.
                _errorMessage.value = message
            }
        )
    }

    override fun onCleared() {
        // viewModelScope is cancelled as well at this point, so this mainly drops the reference.
        summaryPollingJob?.cancel()
        summaryPollingJob = null
    }

    /**
     * Writes notes to the contact's user-notes layer. While a notes save is already running, the
     * call returns without ever calling onComplete.
     */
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
        if (_isSavingNotes.value == true) {
            return
        }
        _isSavingNotes.value = true
        _errorMessage.value = null
        // This snapshot goes into savedNotes on success, so text typed during the save still
        // counts as unsaved.
        val notesText = _notes.value ?: ""
        // The payload carries only the notes key, which is the same key loadContact reads back.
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
        // A blank token here goes through onSaveFailed, which also clears the saving flag.
        val authToken = repository.preferences.authToken
        if (!authToken.isNullOrBlank()) {
            repository.apiService
                .putContactMemory("Bearer $authToken", current.id, ContactMemoryLayer.USER_NOTES.wireValue, request)
                .enqueue(ApiCallback(onSaveFailed, onSaved))
            return
        }
        onSaveFailed("未登录")
    }

    /**
     * Does nothing when no contact is loaded or while a favorite update is in flight.
     */
    fun toggleFavorite() {
        val contact = _contact.value
        if (contact != null) {
            if (!isLoggedIn()) {
                _errorMessage.value = "\u672a\u767b\u5f55"
            } else if (_isFavoriteUpdating.value != true) {
                _isFavoriteUpdating.value = true
                _errorMessage.value = null
                // Toggle the favorite flag
                val isFavorite = contact.isFavorite != true
                val request = ContactUpdateRequest(
                    isFavorite = isFavorite
                )
                // Kind 0 handles the updated entity and kind 3 the error text. The shown flag
                // changes only when the server returns the contact.
                repository.updateContact(contact.id, request, ContactFavoriteCallback(this, 0), ContactFavoriteCallback(this, 3))
            }
        }
    }

    fun clearError() {
        _errorMessage.value = null
    }

    /**
     * Saves the edit dialog: the name, and the tags, likes and dislikes as token lists.
     * [onMessage] gets the text to show when the save ends.
     */
    fun saveEdit(name: String, tagsText: String, likesText: String, dislikesText: String, onMessage: (String) -> Unit) {
        // onMessage gets only a success or failure text; the detailed reason is in errorMessage.
        val complete: (Boolean) -> Unit = { success ->
            onMessage(if (success) "保存成功" else "保存失败")
        }
        val isSaving = _isSavingEdit
        val error = _errorMessage
        // The checks run in this order. With no contact, the save fails. When not logged
        // in, it sets an error and fails. If a save is already in flight, the tap is
        // ignored with no message.
        val current = _contact.value
        if (current == null) {
            complete(false)
        } else if (!isLoggedIn()) {
            error.value = "未登录，无法保存"
            complete(false)
        } else if (isSaving.value == true) {
            // Save request is already in flight.
        } else {
            // A blank name is sent as null rather than as an empty string.
            val nameText = name.trim().ifEmpty { null }
            // Each list is cut to at most 20 distinct tokens.
            val tokens = normalizeTokenInput(tagsText)
            val likes = normalizeTokenInput(likesText)
            val dislikes = normalizeTokenInput(dislikesText)
            val previous = current.profileMetadata
            // Tags, likes and dislikes are replaced. The other arguments pass through from the
            // loaded metadata, or are null when there is none, in the constructor's positional
            // order.
            val metadata = ContactProfileMetadata(
                tokens,
                previous?.relationshipSummary,
                previous?.relationshipSummaryManualInput,
                previous?.relationshipSummarySource,
                previous?.relationshipSummaryUpdatedAt,
                previous?.relationshipSummarySourceMaxUpdatedAt,
                previous?.relationshipSummarySourceCount,
                previous?.relationshipSummaryStatus,
                previous?.relationshipSummaryTaskRequestedAt,
                likes,
                dislikes,
                previous?.timeline,
                previous?.extra,
            )
            val request = ContactUpdateRequest(
                nameText,
                profileMetadata = metadata,
            )
            // ContactEditSaveCallback clears this flag, after first chaining a notes save when one
            // is needed.
            isSaving.value = true
            error.value = null
            // Kind 0 receives the updated entity, and kind 1 receives the error text.
            repository.updateContact(
                current.id,
                request,
                ContactEditSaveCallback(this, complete, 0),
                ContactEditSaveCallback(this, complete, 1),
            )
        }
    }

    /**
     * Merges the contact with the entered id into [contact]. [onMessage] gets a text when the
     * merge succeeds; a failure shows in errorMessage.
     */
    fun mergeContact(contact: ContactEntity?, mergeId: String, onMessage: (String) -> Unit) {
        // A null contact becomes an empty string, which sends the lookup to currentContactId.
        val currentId = (contact?.id) ?: ""
        // Failures reach the screen only through errorMessage.
        val safeCallback: (Boolean) -> Unit = { success ->
            if (success) {
                onMessage(getApplication<Application>().getString(R.string.contact_updated))
            }
        }
        val trimmedId = mergeId.trim()
        // 输入验证
        if (trimmedId.isEmpty()) {
            _errorMessage.value = "请输入要合并的联系人 ID"
            safeCallback.invoke(false)
        } else if (!isLoggedIn()) {
            _errorMessage.value = "未登录"
            safeCallback.invoke(false)
        } else if (_isMerging.value != true) {
            // 如果currentId为空，使用currentContactId；如果两者都为空，说明联系人无效
            val sourceContactId = (if (currentId.isBlank()) currentContactId else currentId) ?: ""
            // The entered id is trimmed and the current id is not. For example, " 42 " and
            // "42" count as the same contact.
            if (sourceContactId.isBlank()) {
                _errorMessage.value = "当前联系人无效"
                safeCallback.invoke(false)
            } else if (sourceContactId == trimmedId) {
                _errorMessage.value = "不能合并同一联系人"
                safeCallback.invoke(false)
            } else {
                // Cleared in the finally block of mergeWithContactBody, after either success or
                // failure.
                _isMerging.value = true
                _errorMessage.value = null
                // The entered contact's sessions move onto the current contact, which is then
                // reloaded.
                viewModelScope.launch { mergeWithContactBody(trimmedId, sourceContactId, safeCallback) }
            }
        }
    }

    /** Soft-deletes the loaded contact (is_disabled); [onDeleted] runs once it is gone. */
    fun deleteContact(onDeleted: () -> Unit, onError: (String) -> Unit) {
        // On failure, onError gets the current error, or a default text when errorMessage is null.
        val callback: (Boolean) -> Unit = { success ->
            if (success) onDeleted() else onError(_errorMessage.value ?: "删除联系人失败")
        }
        val contact = _contact.value
        if (contact == null) {
            callback.invoke(false)
        } else if (!isLoggedIn()) {
            _errorMessage.value = "\u672a\u767b\u5f55"
            callback.invoke(false)
        } else if (_isDeleting.value != true) {
            // While a delete is in flight, the call does nothing and neither callback runs.
            _isDeleting.value = true
            _errorMessage.value = null
            // Kind 0 handles success, and kind 1 handles the error text.
            repository.updateContact(
                contact.id,
                ContactUpdateRequest(isDisabled = true),
                ContactDeleteCallback(this, callback, 0),
                ContactDeleteCallback(this, callback, 1)
            )
        }
    }

    /**
     * Saves cropped image bytes as the avatar. The bytes go through a cache file because the
     * avatar upload reads the image from a Uri. It runs on the main thread whatever the caller's
     * scope, since the upload sets LiveData values between its steps.
     */
    suspend fun updateContactAvatar(bytes: ByteArray) = withContext(Dispatchers.Main.immediate) {
        val context = getApplication<Application>()
        // Every call writes the same file name, which replaces the previous crop.
        val file = File(context.cacheDir, "contact_avatar_crop.jpg")
        // The write runs on IO, and the upload continues on the main thread after it.
        withContext(Dispatchers.IO) { file.writeBytes(bytes) }
        uploadContactAvatar(context, this@ContactDetailViewModel, Uri.fromFile(file))
    }
}
