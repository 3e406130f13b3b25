/*
 * Lays out the contacts screen from top to bottom. At the top is a header whose actions set the
 * caller's menu, delete and export state or call the view model, followed by the search bar. An
 * inline error appears when a message is present, and below it one body is chosen from the
 * loading, history, list or empty states. All state arrives as holders owned by the caller and is
 * read during composition, and a row tap either toggles selection or opens the contact, depending
 * on selection mode.
 */
package com.cyderel.youyouai.presentation.contacts

import android.content.Context

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier

import com.cyderel.youyouai.data.network.ContactEntity

/**
 * Box content of the contacts screen: header, search bar, optional inline error
 * and the body that matches the current loading / search / list state.
 */
@Composable
fun BoxScope.ContactsScreenContent(
    model: ContactsViewModel,
    selectedIds: State<Set<String>>,
    context: Context,
    hasContacts: Boolean,
    selectionMode: State<Boolean>,
    onContactClick: (ContactEntity) -> Unit,
    isSelectAll: State<Boolean>,
    searchActive: State<Boolean>,
    canDelete: State<Boolean>,
    showMenu: MutableState<Boolean>,
    pendingDelete: MutableState<Set<String>>,
    showDeleteDialog: MutableState<Boolean>,
    pendingExport: MutableState<Set<String>>,
    searchQuery: State<String>,
    isSearchVisible: MutableState<Boolean>,
    errorMessage: State<String?>,
    isLoading: State<Boolean>,
    searchHistory: State<List<String>>,
    isRefreshing: State<Boolean>,
    contacts: MutableState<List<ContactEntity>>,
    sections: MutableState<List<ContactSection>>,
) {
    Column(modifier = Modifier.fillMaxSize()) {
        ContactsHeader(
            selectedIds.value.size,
            selectionMode.value,
            isSelectAll.value,
            searchActive.value,
            canDelete.value,
            { showMenu.value = true },
            model::resetSelection,
            {
                // Stores the selection as it stands at click time, so the dialog acts on these
                // ids.
                pendingDelete.value = selectedIds.value
                showDeleteDialog.value = true
            },
            { pendingExport.value = selectedIds.value },
            model::enterSelectionMode,
            { openAddContact(context) },
            { importContacts(context) },
        )

        ContactsSearchBar(
            searchQuery.value,
            model::searchContacts,
            { model.closeSearchAndRefresh() },
            model::submitSearch,
            { isSearchVisible.value = it },
        )

        // A null or blank message shows nothing; the ?: fallback only satisfies the nullable type.
        if (!errorMessage.value.isNullOrBlank()) {
            ContactsInlineError(
                errorMessage.value ?: "",
                model::refresh,
                model::clearError,
            )
        }

        when {
            // The first matching branch wins: an open search with a blank query shows history
            // instead of the list, but a first load with no contacts shows the loader before that
            // check.
            isLoading.value && !hasContacts -> LoadingState()
            isSearchVisible.value && searchQuery.value.isBlank() -> SearchHistoryState(
                searchHistory.value,
                model::applySearchHistory,
            )
            // A refresh while contacts are already present falls through to the list, so it does
            // not hide them behind a loader.
            isRefreshing.value && !hasContacts -> LoadingState()
            hasContacts -> ContactsSectionList(
                contacts.value,
                sections.value,
                selectionMode.value,
                selectedIds.value,
                { contact ->
                    if (selectionMode.value) {
                        // In selection mode a tap toggles the row instead of opening it.
                        model.toggleSelection(contact)
                    } else {
                        onContactClick(contact)
                    }
                },
                { contact ->
                    if (!selectionMode.value) {
                        // A long press enters selection mode if it is not active and toggles the
                        // pressed row in the same gesture.
                        model.enterSelectionMode()
                    }
                    model.toggleSelection(contact)
                },
                model::loadMoreIfNeeded,
            )
            // This branch is reached only when there are no contacts: a non-blank query means the
            // search found nothing, and otherwise the empty state offers the contacts app.
            searchQuery.value.isNotBlank() -> EmptySearchState()
            else -> EmptyContactsState { openContactsApp(context) }
        }
    }
}
