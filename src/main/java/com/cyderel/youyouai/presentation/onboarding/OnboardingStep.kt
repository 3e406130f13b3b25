package com.cyderel.youyouai.presentation.onboarding

/** The pages of the keyboard setup flow, in the order OnboardingScreen shows them. */
enum class OnboardingStep {
    Enable,
    Switch
}
