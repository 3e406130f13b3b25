package com.cyderel.youyouai.presentation.auth

import androidx.compose.ui.focus.FocusStateImpl

// classId 0 runs the action only when focus is gained; the others run it on every call.
class PhoneLoginActivityKtLambda32(
    val classId: Int,
    val action: Function0<*>
) : Function1<Any?, Unit> {

    override fun invoke(value: Any?) {
        when (classId) {
            0 -> {
                // value must be a FocusStateImpl here, or the cast throws.
                if ((value as FocusStateImpl).isFocused) {
                    action.invoke()
                }
            }
            // Branches 1 to 3 and any unknown classId ignore value and always run action.
            1 -> {
                action.invoke()
            }
            2 -> {
                action.invoke()
            }
            3 -> {
                action.invoke()
            }
            else -> {
                action.invoke()
            }
        }
    }
}
