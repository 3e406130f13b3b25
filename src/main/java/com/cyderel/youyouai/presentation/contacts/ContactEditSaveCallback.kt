/*
 * Finishes a saveEdit request: kind 0 receives the updated contact, and any other kind receives
 * the error text. On success it stores the contact and its metadata, then also saves notes when
 * the editor text differs from savedNotes. In that case _isSavingEdit stays set until the notes
 * save ends.
 */
package com.cyderel.youyouai.presentation.contacts

import com.cyderel.youyouai.data.network.ContactEntity

class ContactEditSaveCallback(
    private val model: ContactDetailViewModel,
    private val onResult: (Boolean) -> Unit,
    private val kind: Int
) : Function1<Any?, Unit> {
    override fun invoke(result: Any?) {
        when (kind) {
            0 -> {
                val entity = result as ContactEntity
                model._contact.value = entity
                model.applyMetadata(entity.profileMetadata)
                val notesChanged = model._notes.value != model._savedNotes.value
                if (notesChanged) {
                    // A failed notes save reports false even though the contact update already
                    // went through.
                    model.saveNotes { success ->
                        model._isSavingEdit.value = false
                        if (!success) {
                            onResult(false)
                            return@saveNotes
                        }
                        ContactEvents.notifyChanged()
                        onResult(true)
                    }
                } else {
                    model._isSavingEdit.value = false
                    ContactEvents.notifyChanged()
                    onResult(true)
                }
            }
            else -> {
                model._isSavingEdit.value = false
                model._errorMessage.value = result as String
                onResult(false)
            }
        }
    }
}
