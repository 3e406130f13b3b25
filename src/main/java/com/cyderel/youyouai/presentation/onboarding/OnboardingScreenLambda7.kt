/*
 * Stores two flags, two actions, a modifier and the caller's flags. Each invoke replays them into
 * SwitchImePage with the composer taken from the first argument, and the second argument is
 * ignored.
 */
package com.cyderel.youyouai.presentation.onboarding

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier

/** Recomposes the input-method switch page with the captured arguments. */
class OnboardingScreenLambda7(
    val firstFlag: Boolean,
    val secondFlag: Boolean,
    val firstAction: Function0<*>,
    val secondAction: Function0<*>,
    val modifier: Modifier,
    val changed: Int
) : Function2<Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composerImpl = p1 as ComposerImpl
        // ORs 1 into the captured flags before updateChangedFlags, unlike the header lambda, which
        // uses 1 alone.
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
        OnboardingScreenKt.SwitchImePage(firstFlag, secondFlag, firstAction, secondAction, modifier, composerImpl, updateChangedFlags)
        return Unit
    }
}
