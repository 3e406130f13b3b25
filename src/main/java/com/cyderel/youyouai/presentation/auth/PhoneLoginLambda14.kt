/*
 * A single () -> Unit action whose classId picks its behaviour. Id 0 resends the verification
 * code, and id 2 refreshes the presets screen's permission states through PresetsFragmentKt. Other
 * ids do nothing. Fields are untyped and cast back in invoke, so each constructor must store
 * objects of the kinds its id expects.
 */
package com.cyderel.youyouai.presentation.auth

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import com.cyderel.youyouai.data.local.YouYouPreferences
import com.cyderel.youyouai.presentation.presets.PresetsFragmentKt

class PhoneLoginLambda14 private constructor(
    val classId: Int,
    val target: Any?,
    val state: MutableState<Any?>,
    val second: Any?,
    val third: Any?
) : () -> Unit {

    /**
     * state2 is stored as second and state1 as third. Case 2 reads them back in that same swapped
     * order, so the helper still gets state, state1, state2 as passed.
     */
    constructor(target: Any?, state: MutableState<Any?>, state1: MutableState<Any?>, state2: MutableState<Any?>, classId: Int) :
        this(classId, target, state, state2, state1)

    /**
     * This constructor always builds the resend action: state holds the normalized phone, second
     * the countdown and third the sending flag.
     */
    constructor(function: (String) -> Unit, state: MutableState<Any?>, state1: MutableIntState, state2: MutableState<Any?>) :
        this(0, function, state, state1, state2)

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (classId) {
            0 -> {
                val onSendCode = target as Function1<String, Unit>
                val countdown = second as MutableIntState
                val sending = third as MutableState<Any?>
                // Resend happens only with a normalized number and a countdown of 0. At 12 the
                // click is ignored; at 0 it sends and restarts at 60.
                val str = state.value as String?
                if (str != null && countdown.intValue == 0) {
                    sending.value = true
                    onSendCode.invoke(str)
                    sending.value = false
                    countdown.intValue = 60
                }
            }
            2 -> {
                val context = target as Context
                val state1 = third as MutableState<Any?>
                val state2 = second as MutableState<Any?>
                PresetsFragmentKt.`PresetsScreen__jt2gSs$refreshPermissionStates`(context, state, state1, state2)
            }
            // (classId 3, opening the profile's API address dialog, is ProfileContentLambda's
            // prefsStatesAction now.)
        }
    }
}
