/*
 * Wraps a click callback and its contact as a no-argument function, so the click can be built once
 * and run later.
 */
package com.cyderel.youyouai.presentation.contacts

import com.cyderel.youyouai.data.network.ContactEntity

/** Forwards a click on [contact] to [onContactClick]. */
class ContactClickAction(
    private val onContactClick: (ContactEntity) -> Unit,
    private val contact: ContactEntity,
    private val classId: Int,
) : () -> Unit {

    override fun invoke() {
        // Every branch, else included, makes the same call, so classId does not change the
        // outcome.
        when (classId) {
            0 -> onContactClick(contact)
            1 -> onContactClick(contact)
            2 -> onContactClick(contact)
            else -> onContactClick(contact)
        }
    }
}
