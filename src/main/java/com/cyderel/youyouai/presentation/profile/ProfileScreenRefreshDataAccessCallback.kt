/*
 * Builds an access-status callback that ignores both arguments and only resumes the suspended
 * caller. The isActive check skips a continuation that is already cancelled or resumed, which
 * would otherwise throw.
 */
package com.cyderel.youyouai.presentation.profile

import com.cyderel.youyouai.data.network.AccessStatusResponse
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * 权限状态获取完成回调
 */
internal fun accessStatusCallback(
    continuation: CancellableContinuation<Unit>
): (AccessStatusResponse?, Exception?) -> Unit {
    return { _, _ ->
        if (continuation.isActive) continuation.resume(Unit)
    }
}
