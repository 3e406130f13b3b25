/*
 * Routes one new value to one of four keyboard preferences picked by kind, casting it to the type
 * that preference holds before calling setValue.
 */
package com.cyderel.youyouai.ui.settings

import com.cyderel.youyouai.data.InputFeedbacks
import com.cyderel.youyouai.data.prefs.AppPrefs

/** Writes a changed value into the keyboard preference selected by [kind]. */
class KeyboardPrefSetter(val keyboard: AppPrefs.Keyboard, val kind: Int) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        // Any kind other than 0, 1 or 2 writes the landscape height. A value of the wrong type, or
        // null, makes the cast throw before anything is set.
        when (kind) {
            0 -> {
                val mode = value as InputFeedbacks.InputFeedbackMode
                keyboard.soundOnKeyPress.setValue(mode)
            }
            1 -> {
                val intValue = value as Int
                keyboard.soundOnKeyPressVolume.setValue(intValue)
            }
            2 -> {
                val intValue = value as Int
                keyboard.keyboardHeightPercent.setValue(intValue)
            }
            else -> {
                val intValue = value as Int
                keyboard.keyboardHeightPercentLandscape.setValue(intValue)
            }
        }
    }
}
