/*
 * Writes fixed values into two states when invoked, with classId choosing which pair of values is
 * written.
 */
package com.cyderel.youyouai.presentation.contacts

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

import timber.log.Timber

class ContactsScreenResetLambda(
    val state: MutableState<Any?>,
    val secondState: MutableState<Any?>,
    val classId: Int
) : Function0<Unit> {

    override fun invoke() {
        when (this.classId) {
            // Ids 0, 3, 4 and 5 all store false and then an empty string.
            0 -> {
                this.state.value = false
                this.secondState.value = ""
            }
            1 -> {
                this.state.value = false
                this.secondState.value = true
            }
            // Id 2 reverses the usual order: it clears the first state to an empty string and sets
            // the second to true.
            2 -> {
                this.state.value = ""
                this.secondState.value = true
            }
            3 -> {
                this.state.value = false
                this.secondState.value = ""
            }
            4 -> {
                this.state.value = false
                this.secondState.value = ""
            }
            5 -> {
                this.state.value = false
                this.secondState.value = ""
            }
            // Id 6 clears the second state to null rather than an empty string.
            6 -> {
                state.value = false
                secondState.value = null
            }
            else -> {
                // Puts the default base URL back into the field; it is only stored on save
                state.value = TextFieldValue("https://service.example")
                // Any classId above 6, or a negative one, lands in this branch.
                secondState.value = null
                Timber.Forest.i("[DeveloperSettings] API base URL reset requested (pending save)")
            }
        }
    }
}
