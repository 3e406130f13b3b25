/*
 * Function object that, when invoked with a composer, calls OnboardingIllustration_TDGSqEk with
 * its three stored values in declaration order.
 */
package com.cyderel.youyouai.presentation.contacts

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import com.cyderel.youyouai.presentation.onboarding.OnboardingIllustration_TDGSqEk

class OnboardingIllustrationLambda(
    private val text: Int,
    private val size: String,
    private val index: Float
) : Function2<ComposerImpl, Int, Unit> {
    public override operator fun invoke(
        composer: ComposerImpl,
        changed: Int
    ) {
        // Flags come from a fixed constant, so they stay the same whatever values are stored.
        val _changed1: Int = AnchoredGroupPath.updateChangedFlags(385)
        OnboardingIllustration_TDGSqEk(text, size, index, composer, _changed1)
    }
}
