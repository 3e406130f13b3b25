/*
 * Wraps an action together with a Boolean MutableState for use as a callback. Variants 0 through 3
 * all clear the state and then run the action; any other variant leaves the state untouched and
 * uses it to gate the action.
 */
package com.cyderel.youyouai.presentation.contacts

import androidx.compose.runtime.MutableState
import kotlin.jvm.functions.Function0

// Compose lambda / Function 类
class ContactsScreenKtExternalSyntheticLambda32(val action: () -> Unit, val state: MutableState<Boolean>, val variant: Int) :
    Function0<Any?> {
    override fun invoke(): Any? {
        when (variant) {
            0 -> {
                // The state is cleared before the action runs, so anything the action reads from
                // state already sees false.
                state.value = false
                action.invoke()
                return Unit
            }
            1 -> {
                state.value = false
                action.invoke()
                return Unit
            }
            2 -> {
                state.value = false
                action.invoke()
                return Unit
            }
            3 -> {
                state.value = false
                action.invoke()
                return Unit
            }
            else -> {
                // Runs the action only while the state is false.
                if (!state.value) {
                    action.invoke()
                }

                return Unit
            }
        }
    }
}
