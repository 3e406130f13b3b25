/*
 * Touch listener with two behaviours chosen by slot: storing the x coordinate of a press in a
 * shared float holder, or opening and closing a Material dropdown when the finger lifts. Both
 * branches return false, so the event is not consumed and the view's normal touch and click
 * handling still runs.
 */
package com.cyderel.youyouai.input.ai

import android.view.MotionEvent
import android.view.View
import com.google.android.material.textfield.DropdownMenuEndIconDelegate
import kotlin.jvm.internal.Ref

private class AIWindowTouchListener(
    private val slot: Int,
    private val state: Any
) : View.OnTouchListener {
    override fun onTouch(view: View?, event: MotionEvent): Boolean {
        when (slot) {
            0 -> {
                // 记录按下时的X坐标
                if (event.action == MotionEvent.ACTION_DOWN) {
                    (state as Ref.FloatRef).element = event.x
                }
                return false
            }
            else -> {
                (state as DropdownMenuEndIconDelegate).let { delegate ->
                    if (event.action == MotionEvent.ACTION_UP) {
                        val currentTime = System.currentTimeMillis()
                        val elapsed = currentTime - delegate.dropdownPopupActivatedAt
                        // A lift within 300 ms of the last activation keeps dropdownPopupDirty
                        // set. For example, a lift 120 ms later leaves it true, while a lift 450
                        // ms later, or a clock that has gone backwards, clears it before
                        // showHideDropdown runs.
                        if (elapsed < 0 || elapsed > 300L) {
                            delegate.dropdownPopupDirty = false
                        }
                        delegate.showHideDropdown()
                        // The flag and timestamp are set again after each toggle, so the next lift
                        // is measured from this one.
                        delegate.dropdownPopupDirty = true
                        delegate.dropdownPopupActivatedAt = System.currentTimeMillis()
                    }
                }
                return false
            }
        }
    }

}
