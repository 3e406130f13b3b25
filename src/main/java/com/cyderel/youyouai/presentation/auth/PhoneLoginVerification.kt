/*
 * Runs the final check before verification: on the verification step with a complete code, it
 * finds an E.164 number and passes it with the code to onVerify.
 */
package com.cyderel.youyouai.presentation.auth

import androidx.compose.runtime.MutableState
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil

/**
 * 验证码完整度校验 + E.164 格式化 + 调用 [onVerify]。
 * 非验证步骤或验证码不是 6 位数字时静默返回。
 */
internal fun verifyPhoneCode(
    currentStep: PhoneLoginStep,
    codeDigits: List<String>,
    lockedPhoneE164: String?,
    phone: String,
    selectedCountry: PhoneCountry?,
    phoneUtil: PhoneNumberUtil,
    showError: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    onVerify: (String, String) -> Unit,
) {
    if (currentStep != PhoneLoginStep.VERIFICATION) return
    val code = codeDigits.joinToString("")
    // Returns quietly, for example for "12345" or "12a456", and shows no error.
    if (code.length != 6 || !code.all { it.isDigit() }) return
    // The locked number wins; only without it is the typed text reparsed for the chosen country.
    val e = lockedPhoneE164 ?: if (selectedCountry != null) {
        try {
            if (!phone.isBlank()) {
                phoneUtil.format(
                    phoneUtil.parse(phone, selectedCountry.isoCode),
                    PhoneNumberUtil.PhoneNumberFormat.E164
                )
            } else null
        } catch (_: Exception) {
            null
        }
    } else null
    if (e == null) {
        showError.value = true
        errorMessage.value = "手机号格式无效"
        return
    }
    onVerify(e, code)
}
