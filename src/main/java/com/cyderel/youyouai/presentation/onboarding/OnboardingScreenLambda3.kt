/*
 * Captures the arguments of one of three composable calls so they can be run again later with the
 * same values. Each public constructor fixes variant and stores its values in the shared fields.
 * invoke then reads variant to cast payload and extra back to the types that constructor stored.
 * No constructor keeps its integer changed parameter, so invoke always derives the flags from 1
 * instead.
 */
package com.cyderel.youyouai.presentation.onboarding

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl

import com.cyderel.youyouai.data.network.ContactEntity
import com.cyderel.youyouai.presentation.contacts.ContactsScreenKt

/**
 * Recomposes one of three composables with the captured arguments:
 * the onboarding screen (0), the contact header card (1) or the contact notes card (2).
 */
class OnboardingScreenLambda3 private constructor(
    val variant: Int,
    val firstFlag: Boolean,
    val secondFlag: Boolean,
    val callback: Function0<*>,
    val payload: Any?,
    val extra: Any?
) : Function2<Any?, Any?, Any?> {

    /**
     * Header-card form: variant 1, with onAction kept in payload and the entity in extra.
     */
    constructor(
        entity: ContactEntity,
        firstFlag: Boolean,
        secondFlag: Boolean,
        callback: Function0<*>,
        onAction: Function0<*>,
        changed: Int
    ) : this(1, firstFlag, secondFlag, callback, onAction, entity)

    /**
     * Notes-card form: variant 2, with the text in payload and onTextChange in extra. callback is
     * passed last among the card's value arguments.
     */
    constructor(
        text: String,
        firstFlag: Boolean,
        secondFlag: Boolean,
        onTextChange: Function1<*, *>,
        callback: Function0<*>,
        changed: Int
    ) : this(2, firstFlag, secondFlag, callback, text, onTextChange)

    /**
     * Onboarding-screen form: variant 0, with the second and third callbacks in payload and extra.
     */
    constructor(
        firstFlag: Boolean,
        secondFlag: Boolean,
        callback: Function0<*>,
        secondCallback: Function0<*>,
        thirdCallback: Function0<*>,
        changed: Int
    ) : this(0, firstFlag, secondFlag, callback, secondCallback, thirdCallback)

    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (variant) {
            0 -> {
                // These casts hold only for an instance made by the matching constructor, because
                // all three forms share the payload and extra fields.
                val secondCallback = payload as Function0<*>
                val thirdCallback = extra as Function0<*>
                val composerImpl = p1 as ComposerImpl
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(1)
                OnboardingScreenKt.OnboardingScreen(firstFlag, secondFlag, callback, secondCallback, thirdCallback, composerImpl, updateChangedFlags)
            }
            1 -> {
                val entity = extra as ContactEntity
                val onAction = payload as Function0<*>
                val composerImpl = p1 as ComposerImpl
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(1)
                ContactsScreenKt.ContactHeaderCard(entity, firstFlag, secondFlag, callback, onAction, composerImpl, updateChangedFlags)
            }
            else -> {
                val text = payload as String
                val onTextChange = extra as Function1<*, *>
                val composerImpl = p1 as ComposerImpl
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(1)
                // Any variant other than 0 or 1 lands here, and only the notes-card constructor
                // produces such a value.
                ContactsScreenKt.ContactNotesCard(text, firstFlag, secondFlag, onTextChange, callback, composerImpl, updateChangedFlags)
            }
        }
        return Unit
    }
}
