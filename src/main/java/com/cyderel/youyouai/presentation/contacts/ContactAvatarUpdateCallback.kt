/*
 * Handles the result of an avatar upload: kind 0 receives the updated ContactEntity, and any other
 * kind receives the error text. Both paths clear _isAvatarUpdating first. A success also stores
 * the contact, reapplies its metadata, signals ContactEvents and reports true, while a failure
 * sets errorMessage and reports false.
 */
package com.cyderel.youyouai.presentation.contacts

import com.cyderel.youyouai.data.network.ContactEntity

class ContactAvatarUpdateCallback(
    private val model: ContactDetailViewModel,
    private val onResult: (Boolean) -> Unit,
    private val kind: Int
) : Function1<Any?, Unit> {
    override fun invoke(result: Any?) {
        when (kind) {
            0 -> {
                model._isAvatarUpdating.value = false
                val entity = result as ContactEntity
                model._contact.value = entity
                model.applyMetadata(entity.profileMetadata)
                ContactEvents.notifyChanged()
                onResult(true)
            }
            else -> {
                model._isAvatarUpdating.value = false
                model._errorMessage.value = result as String
                onResult(false)
            }
        }
    }
}
