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
            // Each load clears errorMessage. Nothing in this class sets it again.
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
            // Selection resets on every load, so removed ids never stay selected.
            _uiState.update {
                it.copy(items = items, selectedIds = emptySet(), isLoading = false)
            }
        }
    }

    fun setPermissionRequired(required: Boolean) {
        _uiState.update { it.copy(permissionRequired = required) }
    }

    /**
     * ids are MediaStore ids, the same values as ScreenshotItemUi.id.
     */
    fun onRecordsDeleted(ids: Collection<Long>) {
        viewModelScope.launch {
            // Records are removed before the reload, so the new list leaves them out. loadRecords
            // starts its own coroutine.
            repository.removeRecordsByIds(ids)
            loadRecords()
        }
    }
}
