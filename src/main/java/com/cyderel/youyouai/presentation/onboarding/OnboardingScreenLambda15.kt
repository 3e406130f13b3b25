/*
 * Keeps a label, a click handler, a modifier and flags, and hands them to OnboardingActionButton
 * each time it is invoked with a composer; the second argument is ignored.
 */
package com.cyderel.youyouai.presentation.onboarding

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier

/** Recomposes an onboarding action button with the captured arguments. */
class OnboardingScreenLambda15(
    val text: String,
    val onClick: Function0<*>,
    val modifier: Modifier,
    val changed: Int
) : Function2<Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composerImpl = p1 as ComposerImpl
        // Sets the lowest bit of the captured flags before updateChangedFlags. The button takes
        // the flags first and the text after the modifier, an order unlike the constructor's.
        OnboardingScreenKt.OnboardingActionButton(AnchoredGroupPath.updateChangedFlags(changed or 1), composerImpl, modifier, text, onClick)
        return Unit
    }
}
