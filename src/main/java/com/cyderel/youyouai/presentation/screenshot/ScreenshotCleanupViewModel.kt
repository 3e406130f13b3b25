/*
 * Keeps the screenshot-cleanup screen state in one StateFlow and changes it only through copy
 * inside update. loadRecords fetches record details on viewModelScope, maps each to a
 * ScreenshotItemUi and clears the selection. The toggle methods edit only selectedIds.
 * onRecordsDeleted removes the ids from the repository and then reloads, so the list is rebuilt
 * from stored records.
 */
package com.cyderel.youyouai.presentation.screenshot

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.cyderel.youyouai.data.local.ScreenshotRecordRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import android.net.Uri

class ScreenshotCleanupViewModel(application: Application) : AndroidViewModel(application) {
    private val repository: ScreenshotRecordRepository = ScreenshotRecordRepository.getInstance(application)
    private val _uiState = MutableStateFlow(
        ScreenshotCleanupUiState(
            items = emptyList(),
            selectedIds = emptySet(),
            isLoading = false,
            permissionRequired = false,
            errorMessage = null
        )
    )
    val uiState: StateFlow<ScreenshotCleanupUiState> = _uiState.asStateFlow()

    fun loadRecords() {
        viewModelScope.launch {
            // Raises the loading flag and clears any earlier error before the repository call.
            _uiState.update { it.copy(isLoading = true, errorMessage = null) }
            val records = repository.getRecordDetails()
            val items = records.map {
                ScreenshotItemUi(
                    id = it.record.mediaStoreId,
                    uri = Uri.parse(it.record.contentUri),
                    displayName = it.displayName,
                    usedAt = it.record.usedAt,
                    sizeBytes = it.sizeBytes
                )
            }
            // The selection is reset on every reload, so ids of items that are no longer listed
            // cannot stay selected.
            _uiState.update {
                it.copy(items = items, selectedIds = emptySet(), isLoading = false)
            }
        }
    }

    /** A tap on a grid item: selects it, or takes it out of the selection when it is in. */
    fun toggleSelection(id: Long) {
        _uiState.update {
            it.copy(selectedIds = if (id in it.selectedIds) it.selectedIds - id else it.selectedIds + id)
        }
    }

    /** The action bar's select-all: selects every listed item, or none when all already are. */
    fun toggleSelectAll() {
        _uiState.update { state ->
            val all = state.items.map { it.id }.toSet()
            // With items 1, 2 and 3, a selection of {1, 2, 3} becomes empty, and a selection of
            // {1} becomes {1, 2, 3}. With no items, the result is empty either way.
            state.copy(selectedIds = if (all.isNotEmpty() && state.selectedIds == all) emptySet() else all)
        }
    }

    fun setPermissionRequired(required: Boolean) {
        _uiState.update { it.copy(permissionRequired = required) }
    }

    fun onRecordsDeleted(ids: Collection<Long>) {
        // Removal finishes inside this coroutine before loadRecords is called, so the reload reads
        // records after the deletion.
        viewModelScope.launch {
            repository.removeRecordsByIds(ids)
            loadRecords()
        }
    }
}
