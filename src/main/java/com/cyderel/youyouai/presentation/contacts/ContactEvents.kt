/*
 * A shared change signal: notifyChanged emits into a one-slot buffer without suspending, and
 * collectors of changes receive it.
 */
package com.cyderel.youyouai.presentation.contacts

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

object ContactEvents {
    private val _changes = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val changes = _changes.asSharedFlow()

    fun notifyChanged() {
        _changes.tryEmit(Unit)
    }
}
