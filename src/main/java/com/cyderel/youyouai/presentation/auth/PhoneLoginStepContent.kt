/*
 * Shows either the phone number step or the verification step and builds their callbacks, which
 * write straight into the caller's state holders. Submitting a valid number formats it as E.164
 * and stores it as both the sent and the locked number. It then marks loading, switches to
 * verification, clears the code cells and hands the number to onSubmit. The verification step
 * reuses the stored sent number for resending, so the same onSubmit serves both the first send and
 * each resend.
 */
package com.cyderel.youyouai.presentation.auth

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil

/**
 * 步骤内容分发器：按当前 step 显示手机号输入或验证码输入。
 */
@Composable
internal fun PhoneLoginStepContent(
    step: PhoneLoginStep,
    countries: List<PhoneCountry>,
    phoneUtil: PhoneNumberUtil,
    fallbackPhone: State<String>,
    onSubmit: (String) -> Unit,
    selectedCountry: MutableState<PhoneCountry?>,
    phone: MutableState<String>,
    isSending: State<Boolean>,
    isLoading: MutableState<Boolean>,
    showCountryPicker: MutableState<Boolean>,
    showError: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    sentPhoneE164: MutableState<String?>,
    lockedPhoneE164: MutableState<String?>,
    currentStep: MutableState<PhoneLoginStep>,
    countdown: MutableIntState,
    codeDigits: MutableState<List<String>>,
    focusedIndex: MutableIntState,
) {
    when (step) {
        PhoneLoginStep.PHONE_NUMBER -> PhoneNumberStep(
            selectedCountry.value,
            fallbackPhone.value,
            phone.value,
            isSending.value,
            isLoading.value,
            remember(countries) {
                {
                    // With an empty country list the picker is never opened.
                    if (countries.isNotEmpty()) {
                        showCountryPicker.value = true
                    }
                }
            },
            remember {
                { value: String ->
                    phone.value = value
                }
            },
            remember(phoneUtil, fallbackPhone, onSubmit) {
                {
                    val country = selectedCountry.value
                    // A missing country, a blank or invalid number and a parse failure all give
                    // null, and all of them show the same error.
                    val e164 = if (country != null && isPhoneNumberValid(phoneUtil, phone.value, country)) {
                        try {
                            if (phone.value.isNotBlank()) {
                                phoneUtil.format(
                                    phoneUtil.parse(phone.value, country.isoCode),
                                    PhoneNumberUtil.PhoneNumberFormat.E164
                                )
                            } else null
                        } catch (_: Exception) {
                            null
                        }
                    } else null
                    if (e164 == null) {
                        showError.value = true
                        errorMessage.value = "手机号格式无效"
                    } else {
                        showError.value = false
                        sentPhoneE164.value = e164
                        lockedPhoneE164.value = e164
                        // Loading is set before onSubmit, which also stops the resend action below
                        // from firing until loading is set false again.
                        isLoading.value = true
                        currentStep.value = PhoneLoginStep.VERIFICATION
                        // Keeps the cell count but empties each cell, so six cells become six
                        // empty strings.
                        codeDigits.value = List(codeDigits.value.size) { "" }
                        focusedIndex.intValue = 0
                        onSubmit(e164)
                    }
                }
            }
        )
        // Shows the locked number, or the fallback text when no number is locked yet.
        PhoneLoginStep.VERIFICATION -> VerificationStep(
            lockedPhoneE164.value ?: fallbackPhone.value,
            codeDigits.value,
            focusedIndex.intValue,
            countdown.intValue,
            isLoading.value,
            remember {
                { index: Int, digit: String ->
                    codeDigits.value = codeDigits.value.toMutableList().also { it[index] = digit }
                    // 输入一位后自动跳到下一格
                    if (digit.isNotEmpty() && index < codeDigits.value.lastIndex) {
                        // With six cells, a digit typed at index 5 leaves focus there, and an
                        // empty digit never moves focus.
                        focusedIndex.intValue = index + 1
                    }
                }
            },
            remember {
                { index: Int ->
                    focusedIndex.intValue = index
                }
            },
            remember(onSubmit) {
                {
                    // Resend uses the number stored at submit time, not the current text field.
                    val e164 = sentPhoneE164.value
                    // Resend needs a stored number, a countdown of 0 and no request in flight; a
                    // countdown of 3 or a pending request does nothing.
                    if (e164 != null && countdown.intValue == 0 && !isLoading.value) {
                        isLoading.value = true
                        onSubmit(e164)
                    }
                }
            }
        )
    }
}
