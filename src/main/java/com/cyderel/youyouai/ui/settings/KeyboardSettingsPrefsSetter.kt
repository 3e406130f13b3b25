/*
 * Turns a numeric preference index into a write-only callback. The returned lambda casts its
 * argument to the type that preference holds and passes it to that preference's setValue on the
 * given Keyboard group. Nothing is read back or checked here, so any range limits belong to the
 * preference or the caller. Indices 0 to 28 each map to their own preference, and every other
 * index falls through to the last one.
 */
package com.cyderel.youyouai.ui.settings

import com.cyderel.youyouai.data.InputFeedbacks.InputFeedbackMode
import com.cyderel.youyouai.data.prefs.AppPrefs.Keyboard
import com.cyderel.youyouai.data.prefs.DefaultAIPanelMode
import com.cyderel.youyouai.input.candidates.expanded.ExpandedCandidateStyle
import com.cyderel.youyouai.input.candidates.horizontal.HorizontalCandidateMode
import com.cyderel.youyouai.input.keyboard.LangSwitchBehavior
import com.cyderel.youyouai.input.keyboard.SpaceLongPressBehavior
import com.cyderel.youyouai.input.keyboard.SwipeSymbolDirection

/** Setter for one keyboard preference; [classId] selects which preference receives the value. */
fun KeyboardSettingsPrefsSetter(classId: Int, keyboard: Keyboard): (Any?) -> Unit = { it ->
  when (classId) {
    // Each branch casts before writing. A wrong argument type throws ClassCastException and leaves
    // the preference unchanged.
    0 -> {
      val mode = it as DefaultAIPanelMode
      keyboard.defaultShowAIPanel.setValue(mode)
    }
    // Padding indices come in pairs: 1 and 2 set side padding, and 3 and 4 set bottom padding,
    // with the second of each pair for landscape. The caller picks the index to match the
    // orientation.
    1 -> {
      val value = it as Int
      keyboard.keyboardSidePadding.setValue(value)
    }
    2 -> {
      val value = it as Int
      keyboard.keyboardSidePaddingLandscape.setValue(value)
    }
    3 -> {
      val value = it as Int
      keyboard.keyboardBottomPadding.setValue(value)
    }
    4 -> {
      val value = it as Int
      keyboard.keyboardBottomPaddingLandscape.setValue(value)
    }
    5 -> {
      // Indices 5 through 12 are plain Boolean toggles. A null argument fails the cast, so no
      // preference can be cleared to null through this setter.
      val value = it as Boolean
      keyboard.focusChangeResetKeyboard.setValue(value)
    }
    6 -> {
      val value = it as Boolean
      keyboard.expandToolbarByDefault.setValue(value)
    }
    7 -> {
      val value = it as Boolean
      keyboard.inlineSuggestions.setValue(value)
    }
    8 -> {
      val value = it as Boolean
      keyboard.toolbarNumRowOnPassword.setValue(value)
    }
    9 -> {
      val value = it as Boolean
      keyboard.popupOnKeyPress.setValue(value)
    }
    10 -> {
      val value = it as Boolean
      keyboard.keepLettersUppercase.setValue(value)
    }
    11 -> {
      val value = it as Boolean
      keyboard.showVoiceInputButton.setValue(value)
    }
    12 -> {
      val value = it as Boolean
      keyboard.expandKeypressArea.setValue(value)
    }
    13 -> {
      // Indices 13, 14, 16, 19, 20 and 21 take their own non-Int, non-Boolean types, so each index
      // must be paired with the matching argument type.
      val direction = it as SwipeSymbolDirection
      keyboard.swipeSymbolDirection.setValue(direction)
    }
    14 -> {
      val mode = it as InputFeedbackMode
      keyboard.hapticOnKeyPress.setValue(mode)
    }
    15 -> {
      val value = it as Int
      keyboard.longPressDelay.setValue(value)
    }
    16 -> {
      val behavior = it as SpaceLongPressBehavior
      keyboard.spaceKeyLongPressBehavior.setValue(behavior)
    }
    17 -> {
      val value = it as Boolean
      keyboard.spaceSwipeMoveCursor.setValue(value)
    }
    18 -> {
      val value = it as Boolean
      keyboard.showLangSwitchKey.setValue(value)
    }
    19 -> {
      val behavior = it as LangSwitchBehavior
      keyboard.langSwitchKeyBehavior.setValue(behavior)
    }
    20 -> {
      val mode = it as HorizontalCandidateMode
      keyboard.horizontalCandidateStyle.setValue(mode)
    }
    21 -> {
      val style = it as ExpandedCandidateStyle
      keyboard.expandedCandidateStyle.setValue(style)
    }
    22 -> {
      // Grid span count is split the same way as padding: 22 is the general value and 23 is the
      // landscape one.
      val value = it as Int
      keyboard.expandedCandidateGridSpanCount.setValue(value)
    }
    23 -> {
      val value = it as Int
      keyboard.expandedCandidateGridSpanCountLandscape.setValue(value)
    }
    24 -> {
      val value = it as Boolean
      keyboard.hapticOnKeyUp.setValue(value)
    }
    25 -> {
      val value = it as Boolean
      keyboard.hapticOnRepeat.setValue(value)
    }
    26 -> {
      // The vibration settings run from 26 to the end. Durations are at 26 and 27 and amplitudes
      // at 28 and the fallback, each pair covering press and then long press.
      val value = it as Int
      keyboard.buttonPressVibrationMilliseconds.setValue(value)
    }
    27 -> {
      val value = it as Int
      keyboard.buttonLongPressVibrationMilliseconds.setValue(value)
    }
    28 -> {
      val value = it as Int
      keyboard.buttonPressVibrationAmplitude.setValue(value)
    }
    else -> {
      // Index 29 lands here, and so does any unlisted index, negatives included. An out-of-range
      // index therefore silently writes the long-press vibration amplitude.
      val value = it as Int
      keyboard.buttonLongPressVibrationAmplitude.setValue(value)
    }
  }
  Unit
}
