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
 * All displayed state is passed in as MutableState and only read here through .value. Changes go
 * out through the handlers bound to keyboard, so whoever owns the states decides when they update.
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
    // Called as content(paddingValues), typically with the padding supplied by an enclosing
    // scaffold.
    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        // Modifier order matters. The outer paddingValues is applied before verticalScroll, so the
        // insets stay outside the scrolling area. The 16/8 dp padding comes after it, so that
        // padding scrolls with the content.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start
        ) {
            EnumListPreference(
                title = context.getString(R.string.default_show_ai_panel),
                value = aiPanelMode.value,
                values = DefaultAIPanelMode.entries,
                onValueChange = remember(keyboard) {
                    // In this screen, each settingHandler index from 0 to 29 is used exactly once,
                    // and each soundHandler index from 0 to 3 once. A new control needs an unused
                    // number, because reusing one would route two controls through the same
                    // handler case.
                    settingHandler(keyboard, 0)
                },
                valueToString = remember(context) {
                    { value ->
                        when (value) {
                            is DefaultAIPanelMode -> {
                                context.getString(value.labelRes)
                            }

                            else -> {
                                value.toString()
                            }
                        }
                    }
                }
            )

            SettingsSectionHeader("触觉反馈")
            EnumListPreference(
                title = "按键振动",
                value = feedbackMode.value,
                values = InputFeedbacks.InputFeedbackMode.entries,
                onValueChange = remember(keyboard) { settingHandler(keyboard, 14) },
                valueToString = remember { labelMapper(20) }
            )

            // When feedback is Disabled, the release switch and duration sliders are only hidden.
            // Their stored values are left untouched and reappear unchanged when feedback is
            // turned back on.
            if (feedbackMode.value != InputFeedbacks.InputFeedbackMode.Disabled) {
                SwitchPreference(
                    title = "按键松开时振动",
                    value = vibrateOnRelease.value,
                    onValueChange = remember(keyboard) { settingHandler(keyboard, 24) }
                )
            }

            // This switch is shown regardless of the feedback mode.
            SwitchPreference(
                title = "重复按键时振动",
                value = vibrateOnRepeat.value,
                onValueChange = remember(keyboard) { settingHandler(keyboard, 25) }
            )

            if (feedbackMode.value != InputFeedbacks.InputFeedbackMode.Disabled) {
                IntSliderPreference(
                    title = "按键振动时长 (短按)",
                    value = pressVibrateDuration.value,
                    onValueChange = remember(keyboard) { settingHandler(keyboard, 26) },
                    valueRange = 0..100,
                    unit = "ms",
                    showValue = true
                )
                IntSliderPreference(
                    title = "按键振动时长 (长按)",
                    value = longPressVibrateDuration.value,
                    onValueChange = remember(keyboard) { settingHandler(keyboard, 27) },
                    valueRange = 0..100,
                    unit = "ms",
                    showValue = true
                )
                // Amplitude sliders need hardware amplitude control and a non-zero duration
                if (
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                    context.getSystemService(Vibrator::class.java).hasAmplitudeControl()
                ) {
                    // Both amplitude sliders appear as soon as either duration is non-zero, and
                    // both hide only when both durations are 0. With no vibration time at all, an
                    // amplitude would have nothing to shape.
                    if (pressVibrateDuration.value != 0 || longPressVibrateDuration.value != 0) {
                        // The upper bound of 255 is the platform's maximum vibration amplitude.
                        // The slider stores the raw value with no unit.
                        IntSliderPreference(
                            title = "按键振动幅度 (短按)",
                            value = pressVibrateAmplitude.value,
                            onValueChange = remember(keyboard) { settingHandler(keyboard, 28) },
                            valueRange = 0..255,
                            unit = "",
                            showValue = true
                        )
                        IntSliderPreference(
                            title = "按键振动幅度 (长按)",
                            value = longPressVibrateAmplitude.value,
                            onValueChange = remember(keyboard) { settingHandler(keyboard, 29) },
                            valueRange = 0..255,
                            unit = "",
                            showValue = true
                        )
                    }
                }
            }

            Divider(modifier = Modifier.padding(vertical = 8.dp))
            SettingsSectionHeader("按键音效")

            EnumListPreference(
                title = "按键音",
                value = clickSoundMode.value,
                values = InputFeedbacks.InputFeedbackMode.entries,
                onValueChange = remember(keyboard) { soundHandler(keyboard, 0) },
                valueToString = remember { labelMapper(22) }
            )

            // The volume slider is hidden only while the click sound is Disabled. The stored
            // volume is kept.
            if (clickSoundMode.value != InputFeedbacks.InputFeedbackMode.Disabled) {
                IntSliderPreference(
                    title = "按键音音量",
                    value = clickVolume.value,
                    onValueChange = remember(keyboard) { soundHandler(keyboard, 1) },
                    valueRange = 0..100,
                    unit = "%",
                    showValue = true
                )
            }

            Divider(modifier = Modifier.padding(vertical = 8.dp))
            SettingsSectionHeader("键盘布局")

            // Height is a percentage from 10 to 90, so the keyboard never takes the whole screen
            // or shrinks to nothing. showValue is false, so the number is not printed next to the
            // slider.
            IntSliderPreference(
                title = "键盘高度 (竖屏)",
                value = keyboardHeightPortrait.value,
                onValueChange = remember(keyboard) { soundHandler(keyboard, 2) },
                valueRange = 10..90,
                unit = "%",
                showValue = false
            )

            IntSliderPreference(
                title = "键盘高度 (横屏)",
                value = keyboardHeightLandscape.value,
                onValueChange = remember(keyboard) { soundHandler(keyboard, 3) },
                valueRange = 10..90,
                unit = "%",
                showValue = false
            )

            // Side margins allow up to 300 dp and bottom margins up to 100 dp. Portrait and
            // landscape are stored separately.
            IntSliderPreference(
                title = "键盘两侧边距 (竖屏)",
                value = sideMarginPortrait.value,
                onValueChange = remember(keyboard) { settingHandler(keyboard, 1) },
                valueRange = 0..300,
                unit = "dp",
                showValue = false
            )

            IntSliderPreference(
                title = "键盘两侧边距 (横屏)",
                value = sideMarginLandscape.value,
                onValueChange = remember(keyboard) { settingHandler(keyboard, 2) },
                valueRange = 0..300,
                unit = "dp",
                showValue = false
            )

            IntSliderPreference(
                title = "键盘底部边距 (竖屏)",
                value = bottomMarginPortrait.value,
                onValueChange = remember(keyboard) { settingHandler(keyboard, 3) },
                valueRange = 0..100,
                unit = "dp",
                showValue = false
            )

            IntSliderPreference(
                title = "键盘底部边距 (横屏)",
                value = bottomMarginLandscape.value,
                onValueChange = remember(keyboard) { settingHandler(keyboard, 4) },
                valueRange = 0..100,
                unit = "dp",
                showValue = false
            )

            Divider(modifier = Modifier.padding(vertical = 8.dp))
            SettingsSectionHeader("键盘行为")

            SwitchPreference(
                title = "焦点改变时切换回键盘",
                value = focusChangeSwitch.value,
                onValueChange = remember(keyboard) { settingHandler(keyboard, 5) }
            )

            SwitchPreference(
                title = "默认展开工具栏",
                value = expandToolbarDefault.value,
                onValueChange = remember(keyboard) { settingHandler(keyboard, 6) }
            )

            SwitchPreference(
                title = "显示内嵌自动填充建议",
                value = showInlineFill.value,
                onValueChange = remember(keyboard) { settingHandler(keyboard, 7) }
            )

            SwitchPreference(
                title = "输入密码时在工具栏上显示数字行",
                value = showNumberRowPassword.value,
                onValueChange = remember(keyboard) { settingHandler(keyboard, 8) }
            )

            SwitchPreference(
                title = "按键时弹出显示字符",
                value = popupOnKeyPress.value,
                onValueChange = remember(keyboard) { settingHandler(keyboard, 9) }
            )

            SwitchPreference(
                title = "键盘字母保持大写",
                value = keepCapsLetters.value,
                onValueChange = remember(keyboard) { settingHandler(keyboard, 10) }
            )

            SwitchPreference(
                title = "显示语音输入按钮",
                value = showVoiceInput.value,
                onValueChange = remember(keyboard) { settingHandler(keyboard, 11) }
            )

            SwitchPreference(
                title = "将按键范围扩展至边缘",
                value = expandKeyRangeToEdge.value,
                onValueChange = remember(keyboard) { settingHandler(keyboard, 12) }
            )

            EnumListPreference(
                title = "划动输入标点符号及数字",
                value = swipeSymbolDirection.value,
                values = SwipeSymbolDirection.entries,
                onValueChange = remember(keyboard) { settingHandler(keyboard, 13) },
                valueToString = remember { labelMapper(16) }
            )

            // With step 10 over 100..700, the slider has (700 - 100) / 10 + 1 = 61 positions.
            IntSliderPreference(
                title = "长按延迟",
                value = longPressDelay.value,
                onValueChange = remember(keyboard) { settingHandler(keyboard, 15) },
                valueRange = 100..700,
                step = 10,
                unit = "ms",
                showValue = false
            )

            EnumListPreference(
                title = "空格键长按行为",
                value = spaceLongPress.value,
                values = SpaceLongPressBehavior.entries,
                onValueChange = remember(keyboard) { settingHandler(keyboard, 16) },
                valueToString = remember { labelMapper(17) }
            )

            SwitchPreference(
                title = "划动空格键以移动光标",
                value = spaceSwipeMoveCursor.value,
                onValueChange = remember(keyboard) { settingHandler(keyboard, 17) }
            )

            SwitchPreference(
                title = "显示语言切换键",
                value = showLangSwitch.value,
                onValueChange = remember(keyboard) { settingHandler(keyboard, 18) }
            )

            // The behaviour picker is shown only while the language switch key is visible.
            // Switching the key off keeps the chosen behaviour.
            if (showLangSwitch.value) {
                EnumListPreference(
                    title = "语言切换键行为",
                    value = langSwitchBehavior.value,
                    values = LangSwitchBehavior.entries,
                    onValueChange = remember(keyboard) { settingHandler(keyboard, 19) },
                    valueToString = remember { labelMapper(18) }
                )
            }

            Divider(modifier = Modifier.padding(vertical = 8.dp))
            SettingsSectionHeader("候选词")

            EnumListPreference(
                title = "横向候选词样式",
                value = horizontalCandidateMode.value,
                values = HorizontalCandidateMode.entries,
                onValueChange = remember(keyboard) { settingHandler(keyboard, 20) },
                valueToString = remember { labelMapper(19) }
            )

            EnumListPreference(
                title = "展开候选词样式",
                value = expandedCandidateStyle.value,
                values = ExpandedCandidateStyle.entries,
                onValueChange = remember(keyboard) { settingHandler(keyboard, 21) },
                valueToString = remember { labelMapper(21) }
            )

            // Columns range from 4 to 12, which gives 9 choices. Portrait and landscape are set
            // independently.
            IntSliderPreference(
                title = "表格样式展开候选词列数 (竖屏)",
                value = expandedColumnsPortrait.value,
                onValueChange = remember(keyboard) { settingHandler(keyboard, 22) },
                valueRange = 4..12,
                unit = "",
                showValue = false
            )

            IntSliderPreference(
                title = "表格样式展开候选词列数 (横屏)",
                value = expandedColumnsLandscape.value,
                onValueChange = remember(keyboard) { settingHandler(keyboard, 23) },
                valueRange = 4..12,
                unit = "",
                showValue = false
            )

            // spacedBy(8.dp) also puts 8 dp before this spacer. That leaves 24 dp below the last
            // slider at the end of the scroll.
            Spacer(modifier = Modifier.height(16.dp))
        }
    }
}
