/*
 * An immutable snapshot of the cleanup screen: listed items, selected ids, and the loading,
 * permission and error flags.
 */
package com.cyderel.youyouai.presentation.screenshot

data class ScreenshotCleanupUiState(
    val items: List<ScreenshotItemUi>,
    val selectedIds: Set<Long>,
    val isLoading: Boolean,
    val permissionRequired: Boolean,
    val errorMessage: String?
)
