package com.cyderel.youyouai.presentation.auth

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import arrow.core.`AndThen1$$ExternalSyntheticLambda0`
import com.cyderel.youyouai.data.local.YouYouPreferences
import com.cyderel.youyouai.data.network.ContactEntity
import com.cyderel.youyouai.data.network.ContactUpdateRequest
import com.cyderel.youyouai.presentation.contacts.ContactDetailViewModel
import com.cyderel.youyouai.presentation.contacts.ContactDetailViewModelLambda8
import com.cyderel.youyouai.presentation.presets.PresetsFragmentKt

class PhoneLoginLambda14 private constructor(
    val classId: Int,
    val target: Any?,
    val state: MutableState<Any?>,
    val second: Any?,
    val third: Any?
) : () -> Unit {

    /**
     * Builds classId 1, with function stored as second and context as third.
     */
    constructor(model: ContactDetailViewModel, context: Context, function: () -> Unit, state: MutableState<Any?>) :
        this(1, model, state, function, context)

    /**
     * state1 is stored as third and state2 as second, the reverse of parameter order.
     */
    constructor(target: Any?, state: MutableState<Any?>, state1: MutableState<Any?>, state2: MutableState<Any?>, classId: Int) :
        this(classId, target, state, state2, state1)

    /**
     * Builds classId 0, with the countdown as second and the sending flag as third.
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
                // Resending needs a normalized number and a countdown at 0; otherwise the tap does
                // nothing.
                val str = state.value as String?
                if (str != null && countdown.intValue == 0) {
                    sending.value = true
                    onSendCode.invoke(str)
                    sending.value = false
                    countdown.intValue = 60
                }
            }
            1 -> {
                val model = target as ContactDetailViewModel
                val context = third as Context
                val function = second as Function0<*>
                val callback = `AndThen1$$ExternalSyntheticLambda0`(7, context, function)
                val isDeleting = model._isDeleting
                val errorMessage = model._errorMessage
                val contact = model._contact.value as ContactEntity?
                if (contact == null) {
                    // No loaded contact reports failure to the callback without a request.
                    callback.invoke(false)
                } else if (!model.isLoggedIn()) {
                    errorMessage.value = "\u672a\u767b\u5f55"
                    callback.invoke(false)
                } else if (isDeleting.value != true) {
                    isDeleting.value = true
                    errorMessage.value = null
                    model.repository.updateContact(
                        contact.id,
                        ContactUpdateRequest(null, null, true, null, null, null),
                        ContactDetailViewModelLambda8(model, callback, 0),
                        ContactDetailViewModelLambda8(model, callback, 1)
                    )
                }
                // Cleared on every path, including failure and an already-running request.
                state.value = false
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
