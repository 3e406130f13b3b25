/*
 * Shows the notes card as a lazy list row and flags whether the current notes differ from the last
 * saved text.
 */
package com.cyderel.youyouai.presentation.contacts

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class ContactNotesItemLambda(
    private val notes: String,
    private val savedNotes: String,
    private val isReadOnly: Boolean,
    private val onNotesChange: (String) -> Unit,
    private val onNotesFocus: () -> Unit,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(p0: LazyItemScope) {
        // The changed flag is a plain string comparison: notes "abc" against saved "ab" gives
        // true, and identical text gives false.
        ContactNotesCard(
            notes,
            notes != savedNotes,
            isReadOnly,
            onNotesChange,
            onNotesFocus,
        )
    }
}
