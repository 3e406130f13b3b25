/*
 * Requests focus through the given requester only when the digit cell is marked focused.
 */
package com.cyderel.youyouai.presentation.auth

import androidx.compose.ui.focus.FocusRequester

/** 验证码数字格子焦点响应（isFocused → requestFocus） */
internal fun codeDigitFieldFocus(isFocused: Boolean, focusRequester: FocusRequester) {
    if (isFocused) focusRequester.requestFocus()
}
