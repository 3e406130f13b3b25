/*
 * Moves the pager to the index of the SetDefault step when the input method is enabled, and to
 * page 0 otherwise; indexOf gives -1 if steps lacks SetDefault.
 */
package com.cyderel.youyouai.presentation.onboarding

import androidx.compose.runtime.ParcelableSnapshotMutableIntState

/**
 * OnboardingScreen 中 [LaunchedEffect] 的逻辑处理器
 */
fun onboardingPageEffect(
    imeEnabled: Boolean,
    steps: Array<OnboardingStep>,
    pagerState: ParcelableSnapshotMutableIntState
) {
    if (imeEnabled) {
        pagerState.intValue = steps.indexOf(OnboardingStep.SetDefault)
    } else {
        pagerState.intValue = 0
    }
}
