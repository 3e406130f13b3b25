/*
 * Holds every argument of a ContactDetailContent call and replays them when invoked, so the whole
 * call can be passed around as a plain composable function value. Arguments are forwarded by
 * position in field order, so adding or reordering a field means changing the call below to match.
 */
package com.cyderel.youyouai.presentation.contacts

import androidx.compose.runtime.Composable

import com.cyderel.youyouai.data.network.ContactEntity

internal class ContactDetailContentLambda(
    private val entity: ContactEntity,
    private val name: String,
    private val subtitle: String,
    private val notes: String,
    private val actions: List<ContactComputedAction>,
    private val isFavorite: Boolean,
    private val isBlocked: Boolean,
    private val isLoading: Boolean,
    private val canSave: Boolean,
    private val canDelete: Boolean,
    private val isEditing: Boolean,
    private val onNotesChange: (String) -> Unit,
    private val onEdit: () -> Unit,
    private val onDelete: () -> Unit,
    private val onCall: () -> Unit,
    private val onMessage: () -> Unit,
    private val onBack: () -> Unit,
    private val onSave: () -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Nothing here is computed; each captured value and callback is passed through unchanged
        // on every recomposition.
        ContactDetailContent(
            entity,
            name,
            subtitle,
            notes,
            actions,
            isFavorite,
            isBlocked,
            isLoading,
            canSave,
            canDelete,
            isEditing,
            onNotesChange,
            onEdit,
            onDelete,
            onCall,
            onMessage,
            onBack,
            onSave,
        )
    }
}
