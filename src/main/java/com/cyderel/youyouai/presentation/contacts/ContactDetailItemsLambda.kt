/*
 * Builds the rows of the contact detail lazy list in a fixed order: header, overview, notes,
 * stats, an optional handles row, then the footer. Each row creates a fresh item lambda from the
 * captured values and invokes it with the row's LazyItemScope, so these values reach the cards
 * only through those lambdas.
 */
package com.cyderel.youyouai.presentation.contacts

import androidx.compose.foundation.lazy.LazyListScope

import com.cyderel.youyouai.data.network.ContactEntity

internal class ContactDetailItemsLambda(
    private val entity: ContactEntity,
    private val isFavorite: Boolean,
    private val isBlocked: Boolean,
    private val onEdit: () -> Unit,
    private val onDelete: () -> Unit,
    private val overview: String,
    private val showAll: Boolean,
    private val notes: String,
    private val savedNotes: String,
    private val isReadOnly: Boolean,
    private val onNotesChange: (String) -> Unit,
    private val onNotesFocus: () -> Unit,
    private val isVerified: Boolean,
    private val isPublic: Boolean,
    private val onShare: () -> Unit,
    private val onReport: () -> Unit,
    private val actions: List<ContactComputedAction>,
    private val onFooterAction: () -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(p0: LazyListScope) {
        // Uses the header constructor of ContactDetailHeaderLambda, so this row renders the header
        // card; the item scope passed in is ignored by that class.
        p0.item(
            content = {
                ContactDetailHeaderLambda(
                    entity,
                    isFavorite,
                    isBlocked,
                    onEdit,
                    onDelete,
                ).invoke(this)
            },
        )
        p0.item(
            content = {
                ContactOverviewItemLambda(
                    overview,
                    showAll,
                ).invoke(this)
            },
        )
        // Both the current and the saved notes are passed so the notes row can tell whether there
        // are unsaved edits.
        p0.item(
            content = {
                ContactNotesItemLambda(
                    notes,
                    savedNotes,
                    isReadOnly,
                    onNotesChange,
                    onNotesFocus,
                ).invoke(this)
            },
        )
        p0.item(
            content = {
                ContactStatsItemLambda(
                    isVerified,
                    isPublic,
                    onShare,
                    onReport,
                ).invoke(this)
            },
        )
        // Comparing with false also skips a null list, so the handles row is added only when at
        // least one handle exists. The list then has six rows instead of five.
        if (entity.handles.isNullOrEmpty() == false) {
            p0.item(
                content = {
                    ContactHandlesItemLambda(
                        entity,
                    ).invoke(this)
                },
            )
        }
        // The footer is always added last, after the optional handles row.
        p0.item(
            content = {
                ContactFooterItemLambda(
                    actions,
                    onFooterAction,
                ).invoke(this)
            },
        )
    }
}
