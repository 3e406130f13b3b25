/*
 * Stores a title and an index and replays them into OnboardingHeader with the composer from the
 * first argument; the second argument is unused.
 */
package com.cyderel.youyouai.presentation.onboarding

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl

/** Recomposes the onboarding header with the captured arguments. */
class OnboardingScreenLambda8(val title: String, val index: Int, changed: Int) : Function2<Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composerImpl = p1 as ComposerImpl
        // changed is a plain constructor parameter, not a property, so it is dropped and the flags
        // come from 1 alone.
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(1)
        // The header takes index before title, the reverse of the constructor order.
        OnboardingScreenKt.OnboardingHeader(index, title, composerImpl, updateChangedFlags)
        return Unit
    }
}
