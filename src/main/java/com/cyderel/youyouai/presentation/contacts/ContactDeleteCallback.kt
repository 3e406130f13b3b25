/*
 * Ends a soft delete started by deleteContact. Kind 0 means success and signals ContactEvents, and
 * any other kind carries the error text into errorMessage. Both clear _isDeleting before calling
 * onResult.
 */
package com.cyderel.youyouai.presentation.contacts

class ContactDeleteCallback(
    private val model: ContactDetailViewModel,
    private val onResult: (Boolean) -> Unit,
    private val kind: Int
) : Function1<Any?, Unit> {
    override fun invoke(result: Any?) {
        when (kind) {
            0 -> {
                model._isDeleting.value = false
                ContactEvents.notifyChanged()
                onResult(true)
            }
            else -> {
                model._isDeleting.value = false
                model._errorMessage.value = result as String
                onResult(false)
            }
        }
    }
}
