/*
 * Keeps the state of a contacts screen: a paged, searchable contact list, a saved search history,
 * and a multi-select mode for deleting or merging contacts. Each page comes from the repository's
 * API service and is merged by id into one accumulated list. That list is split into favorite and
 * other contacts, leaving out disabled ones. Only one list request runs at a time, guarded by
 * isRequestRunning. Every refresh or search restarts from offset zero, and each change event from
 * ContactEvents triggers a refresh. Delete and merge turn the repository's callback methods into
 * suspend calls, run them in sequence, then reload from the first page.
 */
package com.cyderel.youyouai.presentation.contacts

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cyderel.youyouai.data.network.ContactEntity
import com.cyderel.youyouai.data.network.ContactListResponse
import com.cyderel.youyouai.data.network.ContactMergeRequest
import com.cyderel.youyouai.data.network.ContactUpdateRequest
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class ContactsViewModel(application: Application) : AndroidViewModel(application) {
    internal val repository = ContactsRepository(application)
    /**
     * Search history is saved under two keys: a newline-joined string that keeps recency order,
     * and a string set kept alongside it.
     */
    private val historyStorage = application.getSharedPreferences("contacts_search_preferences", Context.MODE_PRIVATE)

    private val _favorites = MutableLiveData<List<ContactEntity>>(emptyList())
    val favorites: LiveData<List<ContactEntity>> = _favorites

    private val _others = MutableLiveData<List<ContactEntity>>(emptyList())
    val others: LiveData<List<ContactEntity>> = _others

    private val _isLoading = MutableLiveData(false)
    val isLoading: LiveData<Boolean> = _isLoading

    private val _isRefreshing = MutableLiveData(false)
    val isRefreshing: LiveData<Boolean> = _isRefreshing

    private val _isLoadingMore = MutableLiveData(false)
    val isLoadingMore: LiveData<Boolean> = _isLoadingMore

    internal val _errorMessage = MutableLiveData<String?>()
    val errorMessage: LiveData<String?> = _errorMessage

    private val _searchText = MutableLiveData("")
    val searchText: LiveData<String> = _searchText

    private val _searchHistory = MutableLiveData<List<String>>(emptyList())
    val searchHistory: LiveData<List<String>> = _searchHistory

    internal val _isLoggedIn = MutableLiveData(false)
    val isLoggedIn: LiveData<Boolean> = _isLoggedIn

    private val _total = MutableLiveData(0)

    internal val _isCreating = MutableLiveData(false)
    val isCreating: LiveData<Boolean> = _isCreating

    private val _selectionMode = MutableLiveData(false)
    val selectionMode: LiveData<Boolean> = _selectionMode

    internal val _selectedIds = MutableLiveData<Set<String>>(emptySet())
    val selectedIds: LiveData<Set<String>> = _selectedIds

    internal val _isMerging = MutableLiveData(false)
    val isMerging: LiveData<Boolean> = _isMerging

    private val _isDeleting = MutableLiveData(false)
    val isDeleting: LiveData<Boolean> = _isDeleting

    private val _hasPendingSearch = MutableLiveData(false)
    val hasPendingSearch: LiveData<Boolean> = _hasPendingSearch

    /**
     * Holds every contact fetched since the last refresh or search, deduplicated by id, including
     * disabled ones that the lists hide.
     */
    private val loadedContacts = mutableListOf<ContactEntity>()
    private val pageSize = 20
    /**
     * currentOffset is where the next page starts; hasMore turns false once the offset reaches the
     * server's total.
     */
    private var currentOffset = 0
    private var hasMore = true
    private var isRequestRunning = false
    private var searchJob: Job? = null

    init {
        val authStorage = getApplication<Application>().getSharedPreferences("youyou_ai_prefs", Context.MODE_PRIVATE)
        // Login state is read once, at construction, from whether a non-blank auth token is
        // stored.
        _isLoggedIn.value = authStorage.getString("auth_token", null)?.isNotBlank() == true

        val orderedHistory = historyStorage.getString("contacts_search_history_ordered", null)
        // Prefers the ordered string and drops blank entries; the set has no defined order, so it
        // is only a fallback; either way at most five entries are kept.
        val restored = orderedHistory?.takeIf { it.isNotBlank() }?.split('\n')?.filter { it.isNotBlank() }?.take(5)
            ?: historyStorage.getStringSet("contacts_search_history", emptySet())?.toList()?.take(5)
            ?: emptyList()
        _searchHistory.value = restored

        // Because this first load is a refresh, it shows isRefreshing rather than isLoading.
        loadContacts(isRefresh = true)

        viewModelScope.launch {
            // Each change event reloads from the first page, keeping the current search text.
            ContactEvents.changes.collect {
                refreshContacts()
            }
        }
    }

    /**
     * Three modes: isRefresh restarts paging, submitSearch restarts paging and records the query
     * in history, and neither appends the next page at currentOffset.
     */
    fun loadContacts(query: String = _searchText.value.orEmpty(), isRefresh: Boolean = false, submitSearch: Boolean = false) {
        _searchText.value = query

        // When logged out, no request is made and all list, paging and selection state is reset to
        // empty.
        if (_isLoggedIn.value != true) {
            _isLoading.value = false
            _isRefreshing.value = false
            _isLoadingMore.value = false
            _errorMessage.value = null
            _favorites.value = emptyList()
            _others.value = emptyList()
            _total.value = 0
            loadedContacts.clear()
            currentOffset = 0
            hasMore = true
            _selectionMode.value = false
            _selectedIds.value = emptySet()
            _hasPendingSearch.value = false
            return
        }

        // A call made while a request is in flight is dropped, not queued.
        if (isRequestRunning) {
            return
        }
        // Appending stops once hasMore is false, but refreshes and searches always go through.
        if (!isRefresh && !hasMore) {
            return
        }

        isRequestRunning = true
        _errorMessage.value = null
        _hasPendingSearch.value = submitSearch
        // Example: appending with contacts already loaded gives isInitialLoad false and
        // isLoadingMore true; a refresh sets only isRefreshing.
        val isInitialLoad = !isRefresh && !submitSearch && loadedContacts.isEmpty()
        _isLoading.value = isInitialLoad
        _isRefreshing.value = isRefresh
        _isLoadingMore.value = !isInitialLoad && !isRefresh && !submitSearch
        if (isRefresh || submitSearch) {
            currentOffset = 0
            hasMore = true
        }

        // The offset is captured before the async call, and a blank or whitespace-only query is
        // sent as null.
        val offset = currentOffset
        val normalized = query.trim().ifEmpty { null }
        val onSuccess: (ContactListResponse) -> Unit = { response ->
            isRequestRunning = false
            _isLoading.value = false
            _isRefreshing.value = false
            _isLoadingMore.value = false
            _hasPendingSearch.value = false

            if (isRefresh || submitSearch) {
                // A refresh or search replaces the list instead of extending it.
                loadedContacts.clear()
            }

            // Deduplicate by id; entries from the new page replace earlier ones.
            val merged = LinkedHashMap<String, ContactEntity>()
            loadedContacts.forEach { merged[it.id] = it }
            response.items.forEach { merged[it.id] = it }
            loadedContacts.clear()
            loadedContacts.addAll(merged.values)

            currentOffset = response.offset + response.items.size
            hasMore = currentOffset < response.total
            _total.value = response.total

            val active = loadedContacts.filter { it.isDisabled != true }
            _favorites.value = active.filter { it.isFavorite == true }
            _others.value = active.filter { it.isFavorite != true }

            if (submitSearch) {
                // Example: history ["Bob","amy"] and query "Amy" give ["Amy","Bob"]; matches are
                // removed case-insensitively, then the query goes first and the list is cut to
                // five.
                val rawQuery = query.trim()
                if (rawQuery.isNotEmpty()) {
                    val reordered = (_searchHistory.value ?: emptyList())
                        .filter { !it.equals(rawQuery, ignoreCase = true) }
                        .toMutableList()
                        .apply { add(0, rawQuery) }
                        .take(5)
                    // Both keys are written so that the fallback in init stays in step with the
                    // ordered string.
                    historyStorage.edit()
                        .putString("contacts_search_history_ordered", reordered.joinToString("\n"))
                        .putStringSet("contacts_search_history", reordered.toSet())
                        .apply()
                    _searchHistory.value = reordered
                }
            }
        }
        // On failure, paging state is left as it was, so a later call retries the same offset.
        val onError: (String) -> Unit = { err ->
            isRequestRunning = false
            _isLoading.value = false
            _isRefreshing.value = false
            _isLoadingMore.value = false
            _hasPendingSearch.value = false
            _errorMessage.value = err
        }

        // The token is read again from the repository's preferences; if it is blank, the request
        // fails through onError instead of going out.
        val authToken = repository.preferences.getAuthToken()
        if (authToken.isNullOrBlank()) {
            onError("未登录")
            return
        }
        // The page size, captured offset and normalized query go into the request, with the Bearer
        // token as the authorization value.
        repository.apiService
            .getContacts("Bearer $authToken", pageSize, offset, normalized, false, true, "display_name", "asc", null)
            .enqueue(ApiCallback(onError, onSuccess))
    }

    /**
     * Debounce: each call cancels the pending job, so only a query left unchanged for 400 ms is
     * submitted; the search text updates at once.
     */
    fun searchContacts(query: String) {
        _searchText.value = query
        _hasPendingSearch.value = true
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            delay(400L)
            loadContacts(query, isRefresh = true, submitSearch = true)
        }
    }

    /** Submits the current search text at once, without the debounce. */
    fun searchContacts() {
        loadContacts(_searchText.value ?: "", true, true)
    }

    /** Runs a search for a picked history entry at once. */
    fun applySearchHistory(query: String) {
        searchJob?.cancel()
        loadContacts(query, isRefresh = true, submitSearch = true)
    }

    /**
     * Used by the change-event collector; it keeps the active search instead of clearing it.
     */
    private fun refreshContacts() {
        loadContacts(_searchText.value.orEmpty(), isRefresh = true, submitSearch = false)
    }

    /** Pull-to-refresh, the menu's refresh and Retry: reloads from the first page. */
    fun refresh() {
        loadContacts(isRefresh = true)
    }

    fun clearError() {
        _errorMessage.value = null
    }

    fun clearSelection() {
        _selectionMode.value = false
        _selectedIds.value = emptySet()
    }

    /** Enters selection mode with only the long-pressed contact selected, or none for null. */
    fun enterSelection(id: String?) {
        _selectionMode.value = true
        _selectedIds.value = setOfNotNull(id)
    }

    /** Selects every contact in both lists. */
    fun selectAll() {
        _selectionMode.value = true
        // Ids come from the visible lists, so disabled contacts are never selected.
        _selectedIds.value = (_favorites.value.orEmpty() + _others.value.orEmpty()).map { it.id }.toSet()
    }

    /**
     * Removing the last selected id also leaves selection mode.
     */
    fun toggleSelection(id: String) {
        val current = _selectedIds.value.orEmpty().toMutableSet()
        if (current.contains(id)) {
            current.remove(id)
        } else {
            current.add(id)
        }
        _selectedIds.value = current
        if (current.isEmpty()) {
            _selectionMode.value = false
        }
    }

    /**
     * Deleting is a soft delete: each selected contact is updated with isDisabled = true, one
     * after another.
     */
    fun deleteSelected() {
        val selected = _selectedIds.value.orEmpty()
        _isDeleting.value = true
        viewModelScope.launch {
            try {
                // The first failure stops the loop; contacts already disabled stay disabled, and
                // the selection is kept so the user can retry.
                selected.forEach { id ->
                    awaitUpdateContact(id, ContactUpdateRequest(isDisabled = true))
                }
                _selectionMode.value = false
                _selectedIds.value = emptySet()
                ContactEvents.notifyChanged()
                loadContacts(isRefresh = true)
            } catch (err: Throwable) {
                // postValue is used here and in finally, while the success path sets values
                // directly.
                _errorMessage.postValue(err.message ?: "删除联系人失败")
            } finally {
                _isDeleting.postValue(false)
            }
        }
    }

    /**
     * The selection is snapshotted when the call is made; every selected contact other than
     * targetId must supply a handle id.
     */
    fun mergeSelected(targetId: String, newDisplayName: String?) {
        val selected = _selectedIds.value.orEmpty()
        _isMerging.value = true
        viewModelScope.launch {
            try {
                // Every merged contact must contribute a usable conversation handle.
                val sourceIds = selected
                    .filter { it != targetId }
                    .map { id ->
                        val contact = awaitContact(id)
                        // The primary handle is used if it is non-blank; otherwise the first
                        // handle with a non-blank id is taken.
                        val handle = contact.primaryHandleId?.takeIf { it.isNotBlank() }
                            ?: contact.handles?.firstOrNull { !it.id.isNullOrBlank() }?.id
                        if (handle.isNullOrBlank()) {
                            throw IllegalStateException("所选联系人缺少可合并会话")
                        }
                        handle
                    }
                    .distinct()

                // This case is hit when the selection holds only the target, or only duplicate
                // handles that collapse to none.
                if (sourceIds.isEmpty()) {
                    throw IllegalStateException("没有可合并的会话")
                }

                // The rename runs only after a successful merge, so a failed rename still reports
                // an error although the merge has already happened.
                awaitMerge(targetId, ContactMergeRequest(sourceIds, true))
                val renamed = newDisplayName?.trim().orEmpty()
                if (renamed.isNotBlank()) {
                    awaitUpdateContact(targetId, ContactUpdateRequest(displayName = renamed))
                }

                _selectionMode.value = false
                _selectedIds.value = emptySet()
                ContactEvents.notifyChanged()
                loadContacts(isRefresh = true)
            } catch (err: Throwable) {
                _errorMessage.postValue(err.message ?: "合并联系人失败")
            } finally {
                _isMerging.postValue(false)
            }
        }
    }

    /**
     * Turns the repository's success and error callbacks into a suspend call; error strings become
     * IllegalStateException messages, which the callers' catch blocks show as the error text.
     */
    private suspend fun awaitContact(id: String): ContactEntity =
        suspendCancellableCoroutine { continuation ->
            repository.getContact(
                id,
                { continuation.resume(it) },
                { continuation.resumeWithException(IllegalStateException(it)) }
            )
        }

    /**
     * Resumes with Unit because the merge result is not used.
     */
    private suspend fun awaitMerge(targetId: String, request: ContactMergeRequest) {
        suspendCancellableCoroutine<Unit> { continuation ->
            repository.mergeContact(
                targetId,
                request,
                { continuation.resume(Unit) },
                { continuation.resumeWithException(IllegalStateException(it)) }
            )
        }
    }

    /**
     * The updated contact is returned, but deleteSelected and mergeSelected ignore it and reload
     * the list instead.
     */
    private suspend fun awaitUpdateContact(id: String, request: ContactUpdateRequest): ContactEntity =
        suspendCancellableCoroutine { continuation ->
            repository.updateContact(
                id,
                request,
                { continuation.resume(it) },
                { continuation.resumeWithException(IllegalStateException(it)) }
            )
        }

}
