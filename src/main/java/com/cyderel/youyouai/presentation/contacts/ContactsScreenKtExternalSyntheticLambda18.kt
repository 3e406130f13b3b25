/*
 * Calls ContactsScreenKt.ContactsSectionList again with the seven captured values, using the
 * composer it receives as receiver.
 */
package com.cyderel.youyouai.presentation.contacts

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl

class ContactsScreenKtExternalSyntheticLambda18 : Function2<Any?, Any?, Any?> {
    @JvmField val `f$0`: List<*>
    @JvmField val `f$1`: List<*>
    @JvmField val `f$2`: Boolean
    @JvmField val `f$3`: Set<*>
    @JvmField val `f$4`: Function1<*, *>
    @JvmField val `f$5`: Function1<*, *>
    @JvmField val `f$6`: Function1<*, *>

    constructor(
        firstList: List<*>,
        secondList: List<*>,
        selecting: Boolean,
        selected: Set<*>,
        handler: Function1<*, *>,
        otherHandler: Function1<*, *>,
        sectionHandler: Function1<*, *>,
        changedFlags: Int
    ) {
        this.`f$0` = firstList
        this.`f$1` = secondList
        // The fields here put selecting before selected, the reverse of
        // ContactsScreenKtExternalSyntheticLambda17, and the call below passes f$2 and then f$3 in
        // this same order.
        this.`f$2` = selecting
        this.`f$3` = selected
        this.`f$4` = handler
        this.`f$5` = otherHandler
        this.`f$6` = sectionHandler
    }

    override fun invoke(receiver: Any?, changed: Any?): Any? {
        // The receiver must be a ComposerImpl, or this cast throws.
        val composer = receiver as ComposerImpl
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(1)
        ContactsScreenKt.ContactsSectionList(`f$0`, `f$1`, `f$2`, `f$3`, `f$4`, `f$5`, `f$6`, composer, updateChangedFlags)
        return Unit
    }
}
