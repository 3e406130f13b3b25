/*
 * Wraps a no-argument action as a Function0<Unit>. Every classId branch, including else, just
 * invokes the action and discards its result, so classId does not change what happens.
 */
package com.cyderel.youyouai.presentation.auth

class PhoneLoginActivityKtLambda31(
    val classId: Int,
    val action: Function0<*>
) : Function0<Unit> {

    override fun invoke() {
        when (classId) {
            0 -> {
                action.invoke()
            }
            1 -> {
                action.invoke()
            }
            2 -> {
                action.invoke()
            }
            3 -> {
                action.invoke()
            }
            4 -> {
                action.invoke()
            }
            5 -> {
                action.invoke()
            }
            6 -> {
                action.invoke()
            }
            else -> {
                action.invoke()
            }
        }
    }
}
