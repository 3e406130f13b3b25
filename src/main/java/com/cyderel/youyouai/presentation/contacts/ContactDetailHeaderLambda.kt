/*
 * Draws one of two pieces of the contact detail screen from a single class: the contact header
 * card, or a notes editor with a save button. The private constructor stores generic fields, and
 * each public constructor fills them with its own meaning and fixes classId to pick the branch.
 * invoke ignores its argument and relies on classId to cast value and onChange back to the types
 * that constructor stored.
 */
package com.cyderel.youyouai.presentation.contacts

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.cyderel.youyouai.R
import com.cyderel.youyouai.data.network.ContactEntity

internal class ContactDetailHeaderLambda private constructor(
    private val classId: Int,
    private val value: Any,
    private val isSaving: Boolean,
    private val canSave: Boolean,
    private val onAction: () -> Unit,
    private val onChange: Function<Unit>,
) : @Composable (Any) -> Unit {

    /**
     * Header form: isFavorite is stored in isSaving, isBlocked in canSave, onEdit in onAction and
     * onDelete in onChange, so those field names do not describe this branch.
     */
    constructor(entity: ContactEntity, isFavorite: Boolean, isBlocked: Boolean, onEdit: () -> Unit, onDelete: () -> Unit) :
        this(classId = 0, value = entity, isSaving = isFavorite, canSave = isBlocked, onAction = onEdit, onChange = onDelete)

    /**
     * Notes form: value holds the notes text and onChange the text-change callback, which the else
     * branch casts back to String and (String) -> Unit.
     */
    constructor(isSaving: Boolean, notes: String, onNotesChange: (String) -> Unit, onSave: () -> Unit, canSave: Boolean) :
        this(classId = 1, value = notes, isSaving = isSaving, canSave = canSave, onAction = onSave, onChange = onNotesChange)

    @Composable
    override fun invoke(p0: Any) {
        // Any classId other than 0 falls into the notes branch; the public constructors only ever
        // set 0 or 1.
        when (classId) {
            // The fields are passed back in the order the header constructor filled them: favorite
            // flag, blocked flag, edit callback, then the delete callback cast back to a
            // no-argument function.
            0 -> ContactHeaderCard(
                value as ContactEntity,
                isSaving,
                canSave,
                onAction,
                onChange as () -> Unit,
            )

            else -> Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = stringResource(R.string.contact_notes_title),
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.SemiBold,
                    )
                    // The weighted spacer takes all free width in the row, pushing the save button
                    // to the far end after the title.
                    Spacer(modifier = Modifier.weight(1f))
                    // Save is clickable only when saving is allowed and no save is in progress.
                    // For example, canSave true with isSaving false enables it, while canSave true
                    // with isSaving true disables it.
                    FilledTonalButton(
                        onClick = onAction,
                        enabled = canSave && !isSaving,
                        content = notesButtonLabel,
                    )
                }
                // The progress bar is shown only while a save runs, which is also when the text
                // field below is disabled.
                if (isSaving) {
                    LinearProgressIndicator(
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
                // Editing is locked while saving, so the text cannot change during a save. Each
                // keystroke is handed to the stored callback, and the field shows whatever text
                // the caller supplies next.
                OutlinedTextField(
                    value = value as String,
                    onValueChange = onChange as (String) -> Unit,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(140.dp),
                    enabled = !isSaving,
                    label = notesLabel,
                )
            }
        }
    }
}
