/*
 * Waits one second, then lowers a positive countdown by one; zero or below is left unchanged.
 */
package com.cyderel.youyouai.presentation.auth

import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.delay

/** 倒计时协程体（每秒 -1） */
internal suspend fun tickCountdown(countdown: MutableIntState) {
    if (countdown.intValue > 0) {
        delay(1000L)
        countdown.intValue -= 1
    }
}
