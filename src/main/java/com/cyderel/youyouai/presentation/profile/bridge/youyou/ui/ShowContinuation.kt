/*
 * Resumes a suspended show() call on a RequestService: on resumption it records the result and
 * re-enters show(), passing itself as the last argument.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.cyderel.youyouai.presentation.profile.bridge.youyou.ui

import coil.request.RequestService

import kotlin.coroutines.jvm.internal.ContinuationImpl

class ShowContinuation(
    private val service: RequestService,
    continuation: ContinuationImpl
) : ContinuationImpl(continuation) {
    var result: Any? = null
    /**
     * Only its sign bit is changed here.
     */
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Flags the continuation as resumed before re-entering show()
        label = label or Integer.MIN_VALUE
        return service.show(null, null, null, null, 0, false, this)
    }
}
