/*
 * Suspend function object that, when invoked, asks the view model to load the stored contact id,
 * passing false.
 */
package com.cyderel.youyouai.presentation.contacts

import kotlinx.coroutines.CoroutineScope

class ContactDetailLoadContact(
    private val viewModel: ContactDetailViewModel,
    private val contactId: String,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.loadContact(contactId, false)
    }
}
