/*
 * Ends a toggleFavorite request. Kind 0 stores the returned contact, reapplies its metadata and
 * signals ContactEvents, and kind 3 shows the error text. Any other kind does nothing and leaves
 * _isFavoriteUpdating set, and this callback reports no result to a caller.
 */
package com.cyderel.youyouai.presentation.contacts

import com.cyderel.youyouai.data.network.ContactEntity

class ContactFavoriteCallback(
    private val model: ContactDetailViewModel,
    private val kind: Int
) : Function1<Any?, Unit> {
    
    override fun invoke(result: Any?) {
        when (kind) {
            0 -> {
                model._isFavoriteUpdating.value = false
                val entity = result as ContactEntity
                model._contact.value = entity
                model.applyMetadata(entity.profileMetadata)
                ContactEvents.notifyChanged()
            }
            3 -> {
                val msg = result as String
                model._isFavoriteUpdating.value = false
                model._errorMessage.value = msg
            }
        }
    }
}
