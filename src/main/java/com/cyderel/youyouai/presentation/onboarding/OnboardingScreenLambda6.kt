/*
 * Defers a two-way choice. condition is fixed at construction, so every call runs the same one of
 * the two callbacks and returns Unit, dropping that callback's result.
 */
package com.cyderel.youyouai.presentation.onboarding

/** Runs [whenTrue] if [condition] holds, otherwise [whenFalse]. */
class OnboardingScreenLambda6(
    val condition: Boolean,
    val whenTrue: Function0<*>,
    val whenFalse: Function0<*>,
    val variant: Int
) : Function0<Any?> {

    override fun invoke(): Any? {
        // Both branches are the same, so variant does not change what runs.
        when (variant) {
            0 -> {
                if (condition) {
                    whenTrue.invoke()
                } else {
                    whenFalse.invoke()
                }
                return Unit
            }
            else -> {
                if (condition) {
                    whenTrue.invoke()
                } else {
                    whenFalse.invoke()
                }
                return Unit
            }
        }
    }
}
