/*
 * Holds the arguments of one of two composable calls and replays that call with the composer it is
 * given. Each constructor fixes classId, so the choice of call is made at construction: the title
 * constructor sets 1 and the code constructor sets 0. The shared fields mean different things in
 * each form.
 */
package com.cyderel.youyouai.presentation.auth

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.ComposableLambdaImpl

import coil.ImageLoaders

import com.cyderel.youyouai.presentation.contacts.ContactsScreenKt

// Shared by two recomposition callbacks: classId 0 redraws CodeInputRow, any other redraws InfoCard.
class PhoneLoginActivityKtLambda24 : Function2<ComposerImpl, Int, Unit> {
    val classId: Int
    val payload: Any
    val action: Function2<*, *, *>
    val handler: Function<*>
    /**
     * Holds the changed flags in the InfoCard form, but activeIndex in the CodeInputRow form.
     */
    val number: Int
    /**
     * Holds defaults in the InfoCard form, but the changed flags in the CodeInputRow form.
     */
    val mask: Int

    constructor(title: String, action: Function2<*, *, *>, content: ComposableLambdaImpl, changed: Int, defaults: Int) {
        classId = 1
        payload = title
        this.action = action
        handler = content
        number = changed
        mask = defaults
    }

    /**
     * The incoming changed argument is ignored; both branches build their flags from a stored
     * value with the lowest bit set.
     */
    override fun invoke(composer: ComposerImpl, changed: Int) {
        when (classId) {
            0 -> {
                val list = payload as List<*>
                val function = handler as Function1<*, *>
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(mask or 1)
                ImageLoaders.CodeInputRow(list, number, action, function, composer, updateChangedFlags)
            }
            else -> {
                val title = payload as String
                val content = handler as ComposableLambdaImpl
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(number or 1)
                // mask goes through unchanged as the defaults argument.
                ContactsScreenKt.InfoCard(title, action, content, composer, updateChangedFlags, mask)
            }
        }
    }

    constructor(code: List<String>, activeIndex: Int, onDigitChange: Function2<*, *, *>, onDigitComplete: Function1<*, *>, changed: Int) {
        classId = 0
        payload = code
        number = activeIndex
        action = onDigitChange
        handler = onDigitComplete
        mask = changed
    }
}
