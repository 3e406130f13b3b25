/*
 * Runs onComplete only once, the first time the input method is both enabled and selected, using
 * hasCompleted as a one-shot flag that the caller keeps between calls.
 */
package com.cyderel.youyouai.presentation.onboarding

import androidx.compose.runtime.MutableState

/**
 * OnboardingScreen 中 [LaunchedEffect] 的逻辑处理器
 */
fun onboardingCompleteEffect(
    imeEnabled: Boolean,
    currentImeSelected: Boolean,
    onComplete: () -> Unit,
    hasCompleted: MutableState<Boolean>
) {
    if (imeEnabled && currentImeSelected) {
        if (!hasCompleted.value) {
            hasCompleted.value = true
            onComplete()
        }
    }
}
