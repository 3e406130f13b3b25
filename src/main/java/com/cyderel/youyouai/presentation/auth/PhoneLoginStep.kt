package com.cyderel.youyouai.presentation.auth

/**
 * The two steps of phone login: the number, then the SMS code.
 */
enum class PhoneLoginStep {
    PHONE_NUMBER,
    VERIFICATION,
}
