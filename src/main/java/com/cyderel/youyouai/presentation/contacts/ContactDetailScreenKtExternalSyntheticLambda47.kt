/*
 * Calls ContactsScreenKt.ContactDetailScreen_942rkJo again with the contact id, view model, dp
 * value and both callbacks captured at construction, using whichever composer is passed as the
 * first argument.
 */
package com.cyderel.youyouai.presentation.contacts

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl

class ContactDetailScreenKtExternalSyntheticLambda47(
    @JvmField val contactId: String,
    @JvmField val viewModel: ContactDetailViewModel,
    @JvmField val dpValue: Float,
    @JvmField val onBack: Function0<Unit>,
    @JvmField val onDeleted: Function0<Unit>,
    changed: Int,
) : Function2<Any?, Any?, Any?> {

    override fun invoke(obj: Any?, obj2: Any?): Any? {
        val composer = obj as ComposerImpl
        // The second argument is ignored; the flags always derive from the fixed value 385.
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(385)
        ContactsScreenKt.ContactDetailScreen_942rkJo(contactId, viewModel, dpValue, onBack, onDeleted, composer,
            updateChangedFlags)
        return Unit
    }
}
