/*
 * Builds the scrollable keyboard settings screen as one Compose column of preference rows. Each
 * setting's current value comes from a caller-owned MutableState, and each change goes to a setter
 * object built from keyboard plus a numeric id or kind and remembered per keyboard. Rows sit under
 * headers for haptic feedback, key sound, keyboard layout, keyboard behaviour and candidates. Some
 * rows appear only while another state holds a given value. Enum labels come from labelOf, except
 * the AI panel row, which resolves each value's stringRes itself.
 */
package com.cyderel.youyouai.ui.settings

import android.content.Context
import android.os.Build
import android.os.Vibrator
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.cyderel.youyouai.R
import com.cyderel.youyouai.data.InputFeedbacks
import com.cyderel.youyouai.data.prefs.AppPrefs
import com.cyderel.youyouai.data.prefs.DefaultAIPanelMode
import com.cyderel.youyouai.input.candidates.expanded.ExpandedCandidateStyle
import com.cyderel.youyouai.input.candidates.horizontal.HorizontalCandidateMode
import com.cyderel.youyouai.input.keyboard.LangSwitchBehavior
import com.cyderel.youyouai.input.keyboard.SpaceLongPressBehavior
import com.cyderel.youyouai.input.keyboard.SwipeSymbolDirection

/**
 * Keeps no setting values of its own: every value lives in a MutableState passed in, so the caller
 * decides when those states change. Because invoke reads each state's value during composition,
 * writing to any of them recomposes the screen. A write can also add or remove the conditional
 * rows.
 */
class KeyboardSettingsContent(
    private val context: Context,
    private val keyboard: AppPrefs.Keyboard,
    private val aiPanelMode: MutableState<DefaultAIPanelMode>,
    private val feedbackMode: MutableState<InputFeedbacks.InputFeedbackMode>,
    private val vibrateOnRelease: MutableState<Boolean>,
    private val vibrateOnRepeat: MutableState<Boolean>,
    private val pressVibrateDuration: MutableState<Int>,
    private val longPressVibrateDuration: MutableState<Int>,
    private val pressVibrateAmplitude: MutableState<Int>,
    private val longPressVibrateAmplitude: MutableState<Int>,
    private val clickSoundMode: MutableState<InputFeedbacks.InputFeedbackMode>,
    private val clickVolume: MutableState<Int>,
    private val keyboardHeightPortrait: MutableState<Int>,
    private val keyboardHeightLandscape: MutableState<Int>,
    private val sideMarginPortrait: MutableState<Int>,
    private val sideMarginLandscape: MutableState<Int>,
    private val bottomMarginPortrait: MutableState<Int>,
    private val bottomMarginLandscape: MutableState<Int>,
    private val focusChangeSwitch: MutableState<Boolean>,
    private val expandToolbarDefault: MutableState<Boolean>,
    private val showInlineFill: MutableState<Boolean>,
    private val showNumberRowPassword: MutableState<Boolean>,
    private val popupOnKeyPress: MutableState<Boolean>,
    private val keepCapsLetters: MutableState<Boolean>,
    private val showVoiceInput: MutableState<Boolean>,
    private val expandKeyRangeToEdge: MutableState<Boolean>,
    private val swipeSymbolDirection: MutableState<SwipeSymbolDirection>,
    private val longPressDelay: MutableState<Int>,
    private val spaceLongPress: MutableState<SpaceLongPressBehavior>,
    private val spaceSwipeMoveCursor: MutableState<Boolean>,
    private val showLangSwitch: MutableState<Boolean>,
    private val langSwitchBehavior: MutableState<LangSwitchBehavior>,
    private val horizontalCandidateMode: MutableState<HorizontalCandidateMode>,
    private val expandedCandidateStyle: MutableState<ExpandedCandidateStyle>,
    private val expandedColumnsPortrait: MutableState<Int>,
    private val expandedColumnsLandscape: MutableState<Int>,
) {
    /** The label of an enum setting's value, from its string resource. */
    private val labelOf = KeyboardSettingsContextAction(0, context)

    // Called like a composable function, content(padding). The padding passed in is applied
    // outside the scroll region, so it stays fixed while the content scrolls beneath it.
    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        // Modifier order matters here. padding(paddingValues) comes before verticalScroll, so
        // those insets are not scrolled. The 16 dp horizontal and 8 dp vertical padding comes
        // after it, so that padding moves with the content. spacedBy(8.dp) adds 8 dp between every
        // pair of children, including dividers, headers and the final spacer.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // The label lambda is remembered keyed on context, so one instance is reused until
            // context changes. It resolves each DefaultAIPanelMode through its stringRes with
            // context.getString rather than through labelOf.
            EnumListPreference(
                labelText = context.getString(R.string.default_show_ai_panel),
                value = aiPanelMode.value,
                entries = DefaultAIPanelMode.entries,
                onValueChange = remember(keyboard) {
                    // In this screen, each KeyboardSettingsPrefsSetter id from 0 to 29 is used exactly
                    // once, and each KeyboardPrefSetter kind from 0 to 3 once. A new control needs an unused
                    // number, because reusing one would route two controls through the same
                    // handler case.
                    KeyboardSettingsPrefsSetter(0, keyboard)
                },
                entryLabel = remember(context) {
                    { value: DefaultAIPanelMode ->
                        context.getString(value.stringRes)
                    }
                }
            )

            SettingsSectionHeader("触觉反馈")
            // This row's value controls the rest of the section. Any mode other than Disabled
            // shows the release switch and both duration sliders, and through them possibly the
            // amplitude sliders. The cast in labelOf(it) as String throws ClassCastException if
            // labelOf returns anything that is not a String.
            EnumListPreference(
                labelText = "按键振动",
                value = feedbackMode.value,
                entries = InputFeedbacks.InputFeedbackMode.entries,
                onValueChange = remember(keyboard) { KeyboardSettingsPrefsSetter(14, keyboard) },
                entryLabel = { labelOf(it) as String }
            )

            // Hidden only for Disabled; every other InputFeedbackMode shows it. Because the
            // remember call sits inside the if, its setter is dropped when the row leaves
            // composition and is rebuilt when the row returns.
            if (feedbackMode.value != InputFeedbacks.InputFeedbackMode.Disabled) {
                SwitchPreference(
                    labelText = "按键松开时振动",
                    checked = vibrateOnRelease.value,
                    onCheckedChange = remember(keyboard) { KeyboardSettingsPrefsSetter(24, keyboard) }
                )
            }

            // Unlike the release switch above, this row is drawn whatever feedbackMode holds.
            SwitchPreference(
                labelText = "重复按键时振动",
                checked = vibrateOnRepeat.value,
                onCheckedChange = remember(keyboard) { KeyboardSettingsPrefsSetter(25, keyboard) }
            )

            // Both duration sliders span 0..100. Their suffix is built from the same state they
            // display, so the "ms" text follows the slider as that state changes, for example 35
            // shows as 35ms.
            if (feedbackMode.value != InputFeedbacks.InputFeedbackMode.Disabled) {
                IntSliderPreference(
                    labelText = "按键振动时长 (短按)",
                    value = pressVibrateDuration.value,
                    onValueChange = remember(keyboard) { KeyboardSettingsPrefsSetter(26, keyboard) },
                    range = 0..100,
                    suffixText = "${pressVibrateDuration.value}ms"
                )
                IntSliderPreference(
                    labelText = "按键振动时长 (长按)",
                    value = longPressVibrateDuration.value,
                    onValueChange = remember(keyboard) { KeyboardSettingsPrefsSetter(27, keyboard) },
                    range = 0..100,
                    suffixText = "${longPressVibrateDuration.value}ms"
                )
                // Amplitude sliders need hardware amplitude control and a non-zero duration
                if (
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                    context.getSystemService(Vibrator::class.java)?.hasAmplitudeControl() == true
                ) {
                    // Either duration being non-zero is enough to show both amplitude sliders. For
                    // example, a press duration of 0 with a long-press duration of 40 still shows
                    // them, while 0 and 0 hides both.
                    if (pressVibrateDuration.value != 0 || longPressVibrateDuration.value != 0) {
                        // The range tops out at 255, the platform's maximum vibration amplitude.
                        // The suffix is the bare number with no unit. A null Vibrator service
                        // fails the check above, because null == true is false, so on such devices
                        // these sliders never appear.
                        IntSliderPreference(
                            labelText = "按键振动幅度 (短按)",
                            value = pressVibrateAmplitude.value,
                            onValueChange = remember(keyboard) { KeyboardSettingsPrefsSetter(28, keyboard) },
                            range = 0..255,
                            suffixText = "${pressVibrateAmplitude.value}"
                        )
                        IntSliderPreference(
                            labelText = "按键振动幅度 (长按)",
                            value = longPressVibrateAmplitude.value,
                            onValueChange = remember(keyboard) { KeyboardSettingsPrefsSetter(29, keyboard) },
                            range = 0..255,
                            suffixText = "${longPressVibrateAmplitude.value}"
                        )
                    }
                }
            }

            // With spacedBy(8.dp) on the column, this divider's vertical padding gives 16 dp of
            // space on each side of the line.
            Divider(modifier = Modifier.padding(vertical = 8.dp))
            SettingsSectionHeader("按键音效")

            // KeyboardPrefSetter takes its arguments as (keyboard, kind), the reverse of
            // KeyboardSettingsPrefsSetter's (id, keyboard). Swapping them by habit when adding a
            // row does not carry over.
            EnumListPreference(
                labelText = "按键音",
                value = clickSoundMode.value,
                entries = InputFeedbacks.InputFeedbackMode.entries,
                onValueChange = remember(keyboard) { KeyboardPrefSetter(keyboard, 0) },
                entryLabel = { labelOf(it) as String }
            )

            // Volume is drawn only while click sound is not Disabled. Its suffix shows the state
            // as a percentage, for example 60 shows as 60%.
            if (clickSoundMode.value != InputFeedbacks.InputFeedbackMode.Disabled) {
                IntSliderPreference(
                    labelText = "按键音音量",
                    value = clickVolume.value,
                    onValueChange = remember(keyboard) { KeyboardPrefSetter(keyboard, 1) },
                    range = 0..100,
                    suffixText = "${clickVolume.value}%"
                )
            }

            Divider(modifier = Modifier.padding(vertical = 8.dp))
            SettingsSectionHeader("键盘布局")

            // Both height sliders span 10..90 and show no suffix. Portrait uses kind 2 and
            // landscape uses kind 3, so the two orientations are stored through separate setter
            // cases.
            IntSliderPreference(
                labelText = "键盘高度 (竖屏)",
                value = keyboardHeightPortrait.value,
                onValueChange = remember(keyboard) { KeyboardPrefSetter(keyboard, 2) },
                range = 10..90,
                suffixText = null
            )

            IntSliderPreference(
                labelText = "键盘高度 (横屏)",
                value = keyboardHeightLandscape.value,
                onValueChange = remember(keyboard) { KeyboardPrefSetter(keyboard, 3) },
                range = 10..90,
                suffixText = null
            )

            // Side margins span 0..300 and use ids 1 (portrait) and 2 (landscape). The bottom
            // margins below span only 0..100 and use ids 3 and 4.
            IntSliderPreference(
                labelText = "键盘两侧边距 (竖屏)",
                value = sideMarginPortrait.value,
                onValueChange = remember(keyboard) { KeyboardSettingsPrefsSetter(1, keyboard) },
                range = 0..300,
                suffixText = null
            )

            IntSliderPreference(
                labelText = "键盘两侧边距 (横屏)",
                value = sideMarginLandscape.value,
                onValueChange = remember(keyboard) { KeyboardSettingsPrefsSetter(2, keyboard) },
                range = 0..300,
                suffixText = null
            )

            IntSliderPreference(
                labelText = "键盘底部边距 (竖屏)",
                value = bottomMarginPortrait.value,
                onValueChange = remember(keyboard) { KeyboardSettingsPrefsSetter(3, keyboard) },
                range = 0..100,
                suffixText = null
            )

            IntSliderPreference(
                labelText = "键盘底部边距 (横屏)",
                value = bottomMarginLandscape.value,
                onValueChange = remember(keyboard) { KeyboardSettingsPrefsSetter(4, keyboard) },
                range = 0..100,
                suffixText = null
            )

            Divider(modifier = Modifier.padding(vertical = 8.dp))
            SettingsSectionHeader("键盘行为")

            // These eight switches use ids 5 through 12 in the order they appear on screen, each
            // bound to its own Boolean state.
            SwitchPreference(
                labelText = "焦点改变时切换回键盘",
                checked = focusChangeSwitch.value,
                onCheckedChange = remember(keyboard) { KeyboardSettingsPrefsSetter(5, keyboard) }
            )

            SwitchPreference(
                labelText = "默认展开工具栏",
                checked = expandToolbarDefault.value,
                onCheckedChange = remember(keyboard) { KeyboardSettingsPrefsSetter(6, keyboard) }
            )

            SwitchPreference(
                labelText = "显示内嵌自动填充建议",
                checked = showInlineFill.value,
                onCheckedChange = remember(keyboard) { KeyboardSettingsPrefsSetter(7, keyboard) }
            )

            SwitchPreference(
                labelText = "输入密码时在工具栏上显示数字行",
                checked = showNumberRowPassword.value,
                onCheckedChange = remember(keyboard) { KeyboardSettingsPrefsSetter(8, keyboard) }
            )

            SwitchPreference(
                labelText = "按键时弹出显示字符",
                checked = popupOnKeyPress.value,
                onCheckedChange = remember(keyboard) { KeyboardSettingsPrefsSetter(9, keyboard) }
            )

            SwitchPreference(
                labelText = "键盘字母保持大写",
                checked = keepCapsLetters.value,
                onCheckedChange = remember(keyboard) { KeyboardSettingsPrefsSetter(10, keyboard) }
            )

            SwitchPreference(
                labelText = "显示语音输入按钮",
                checked = showVoiceInput.value,
                onCheckedChange = remember(keyboard) { KeyboardSettingsPrefsSetter(11, keyboard) }
            )

            SwitchPreference(
                labelText = "将按键范围扩展至边缘",
                checked = expandKeyRangeToEdge.value,
                onCheckedChange = remember(keyboard) { KeyboardSettingsPrefsSetter(12, keyboard) }
            )

            // This takes id 13, while id 14 belongs to the vibration mode row near the top. Ids
            // follow no screen order, so check the whole screen for a free id before adding one.
            EnumListPreference(
                labelText = "划动输入标点符号及数字",
                value = swipeSymbolDirection.value,
                entries = SwipeSymbolDirection.entries,
                onValueChange = remember(keyboard) { KeyboardSettingsPrefsSetter(13, keyboard) },
                entryLabel = { labelOf(it) as String }
            )

            // This is the only slider here that passes step = 10; every other IntSliderPreference
            // call relies on its default step. The range is 100..700, with no suffix shown.
            IntSliderPreference(
                labelText = "长按延迟",
                value = longPressDelay.value,
                onValueChange = remember(keyboard) { KeyboardSettingsPrefsSetter(15, keyboard) },
                range = 100..700,
                step = 10,
                suffixText = null
            )

            // The labels for SpaceLongPressBehavior come through the same labelOf lookup and
            // String cast as the other enum rows.
            EnumListPreference(
                labelText = "空格键长按行为",
                value = spaceLongPress.value,
                entries = SpaceLongPressBehavior.entries,
                onValueChange = remember(keyboard) { KeyboardSettingsPrefsSetter(16, keyboard) },
                entryLabel = { labelOf(it) as String }
            )

            SwitchPreference(
                labelText = "划动空格键以移动光标",
                checked = spaceSwipeMoveCursor.value,
                onCheckedChange = remember(keyboard) { KeyboardSettingsPrefsSetter(17, keyboard) }
            )

            SwitchPreference(
                labelText = "显示语言切换键",
                checked = showLangSwitch.value,
                onCheckedChange = remember(keyboard) { KeyboardSettingsPrefsSetter(18, keyboard) }
            )

            // The behaviour picker exists only while showLangSwitch is true. Turning the switch
            // off removes the row and discards its remembered id 19 setter; turning it back on
            // creates a new one.
            if (showLangSwitch.value) {
                EnumListPreference(
                    labelText = "语言切换键行为",
                    value = langSwitchBehavior.value,
                    entries = LangSwitchBehavior.entries,
                    onValueChange = remember(keyboard) { KeyboardSettingsPrefsSetter(19, keyboard) },
                    entryLabel = { labelOf(it) as String }
                )
            }

            Divider(modifier = Modifier.padding(vertical = 8.dp))
            SettingsSectionHeader("候选词")

            // The two candidate style pickers use ids 20 and 21, and the column sliders below use
            // 22 and 23. That makes 23 the highest id reached in this section.
            EnumListPreference(
                labelText = "横向候选词样式",
                value = horizontalCandidateMode.value,
                entries = HorizontalCandidateMode.entries,
                onValueChange = remember(keyboard) { KeyboardSettingsPrefsSetter(20, keyboard) },
                entryLabel = { labelOf(it) as String }
            )

            EnumListPreference(
                labelText = "展开候选词样式",
                value = expandedCandidateStyle.value,
                entries = ExpandedCandidateStyle.entries,
                onValueChange = remember(keyboard) { KeyboardSettingsPrefsSetter(21, keyboard) },
                entryLabel = { labelOf(it) as String }
            )

            // The portrait and landscape column counts share the 4..12 range and show no suffix.
            IntSliderPreference(
                labelText = "表格样式展开候选词列数 (竖屏)",
                value = expandedColumnsPortrait.value,
                onValueChange = remember(keyboard) { KeyboardSettingsPrefsSetter(22, keyboard) },
                range = 4..12,
                suffixText = null
            )

            IntSliderPreference(
                labelText = "表格样式展开候选词列数 (横屏)",
                value = expandedColumnsLandscape.value,
                onValueChange = remember(keyboard) { KeyboardSettingsPrefsSetter(23, keyboard) },
                range = 4..12,
                suffixText = null
            )

            // After the last slider this adds 16 dp, plus 8 dp from spacedBy before it and the 8
            // dp bottom padding. That leaves 32 dp of empty space at the end of the scroll.
            Spacer(modifier = Modifier.height(16.dp))
        }
    }
}
