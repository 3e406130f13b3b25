/*
 * Groups the keyboard's settings as ManagedPreference objects over the default SharedPreferences
 * and hands out one shared AppPrefs through the companion. init must run before getInstance, and
 * FcitxApplication.onCreate makes that call. Each setting object reads the store on every access,
 * so the settings screens and the keyboard see a written value at once. Keyboard holds the options
 * the user sets; Internal holds the app's own lists.
 */
package com.cyderel.youyouai.data.prefs

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.cyderel.youyouai.data.InputFeedbacks.InputFeedbackMode
import com.cyderel.youyouai.input.candidates.expanded.ExpandedCandidateStyle
import com.cyderel.youyouai.input.candidates.horizontal.HorizontalCandidateMode
import com.cyderel.youyouai.input.keyboard.LangSwitchBehavior
import com.cyderel.youyouai.input.keyboard.SpaceLongPressBehavior
import com.cyderel.youyouai.input.keyboard.SwipeSymbolDirection

/**
 * The keyboard's settings, kept in the app's default SharedPreferences. The Application sets
 * them up in onCreate ([init]); the settings screens write them and the keyboard reads them.
 */
class AppPrefs private constructor(private val sharedPreferences: SharedPreferences) {

    /**
     * Each helper ties a key and its default to this instance's SharedPreferences. Nothing is
     * cached here, and a key absent from the store reads as the default given.
     */
    private fun bool(key: String, default: Boolean) = ManagedPreference.PBool(sharedPreferences, key, default)
    private fun int(key: String, default: Int) = ManagedPreference.PInt(sharedPreferences, key, default)
    /**
     * Enum settings are stored under the constant's name. Renaming a constant therefore makes an
     * existing stored value read back as the default, as does any name no constant has.
     */
    private fun <E : Enum<E>> enum(key: String, default: E) = ManagedPreference.PEnum(sharedPreferences, key, default)

    /**
     * Changing a key string here orphans the value stored under the old key, and the setting then
     * reads as its default.
     */
    inner class Keyboard {
        val hapticOnKeyPress = enum("haptic_on_keypress", InputFeedbackMode.FollowingSystem)
        val hapticOnKeyUp = bool("haptic_on_keyup", false)
        val hapticOnRepeat = bool("haptic_on_repeat", false)
        // InputFeedbacks treats 0 as "use the platform key-tap feedback". A stored amplitude of 0
        // becomes VibrationEffect.DEFAULT_AMPLITUDE on API 26 and above.
        val buttonPressVibrationMilliseconds = int("button_vibration_press_milliseconds", 0)
        val buttonLongPressVibrationMilliseconds = int("button_vibration_long_press_milliseconds", 0)
        val buttonPressVibrationAmplitude = int("button_vibration_press_amplitude", 0)
        val buttonLongPressVibrationAmplitude = int("button_vibration_long_press_amplitude", 0)
        val soundOnKeyPress = enum("sound_on_keypress", InputFeedbackMode.FollowingSystem)
        // A percentage: InputFeedbacks divides it by 100, so 50 plays at 0.5f.
        val soundOnKeyPressVolume = int("button_sound_volume", 0)
        val focusChangeResetKeyboard = bool("focus_change_reset_keyboard", false)
        val expandToolbarByDefault = bool("expand_toolbar_by_default", false)
        val defaultShowAIPanel = enum("default_show_ai_panel", DefaultAIPanelMode.Keyboard)
        val inlineSuggestions = bool("inline_suggestions", true)
        val toolbarNumRowOnPassword = bool("toolbar_num_row_on_password", true)
        val popupOnKeyPress = bool("popup_on_key_press", true)
        val keepLettersUppercase = bool("keep_keyboard_letters_uppercase", false)
        val showVoiceInputButton = bool("show_voice_input_button", false)
        val expandKeypressArea = bool("expand_keypress_area", false)
        val swipeSymbolDirection = enum("swipe_symbol_behavior", SwipeSymbolDirection.Down)
        val longPressDelay = int("keyboard_long_press_delay", 300)
        val spaceKeyLongPressBehavior = enum("space_long_press_behavior", SpaceLongPressBehavior.None)
        val spaceSwipeMoveCursor = bool("space_swipe_move_cursor", true)
        val showLangSwitchKey = bool("show_lang_switch_key", true)
        val langSwitchKeyBehavior = enum("lang_switch_key_behavior", LangSwitchBehavior.Enumerate)
        val keyboardHeightPercent = int("keyboard_height_percent", 30)
        val keyboardHeightPercentLandscape = int("keyboard_height_percent_landscape", 49)
        val keyboardSidePadding = int("keyboard_side_padding", 0)
        val keyboardSidePaddingLandscape = int("keyboard_side_padding_landscape", 0)
        val keyboardBottomPadding = int("keyboard_bottom_padding", 0)
        val keyboardBottomPaddingLandscape = int("keyboard_bottom_padding_landscape", 0)
        val horizontalCandidateStyle = enum("horizontal_candidate_style", HorizontalCandidateMode.AutoFillWidth)
        val expandedCandidateStyle = enum("expanded_candidate_style", ExpandedCandidateStyle.Grid)
        val expandedCandidateGridSpanCount = int("expanded_candidate_grid_span_count_portrait", 6)
        val expandedCandidateGridSpanCountLandscape = int("expanded_candidate_grid_span_count_landscape", 8)
    }

    /** Values the app keeps for itself, not shown as settings. */
    inner class Internal {
        /** Names of the fuzzy-pinyin options that are on. */
        val pinyinFuzzyFlags = ManagedPreference.PStringLike(sharedPreferences, "pinyin_fuzzy_flags")
        /** Unique names of the enabled input methods, in their order. */
        val enabledImeOrder = ManagedPreference.PStringLike(sharedPreferences, "enabled_ime_order")
    }

    /**
     * Built once per AppPrefs, so every caller of the same instance shares these setting objects
     * and the listeners registered on them.
     */
    val keyboard = Keyboard()
    val internal = Internal()

    companion object {
        private var current: AppPrefs? = null

        /** Sets up the preferences from [context]'s default SharedPreferences; called once per app start. */
        @JvmStatic
        fun init(context: Context) {
            @Suppress("DEPRECATION")
            current = AppPrefs(PreferenceManager.getDefaultSharedPreferences(context))
        }

        // Throws IllegalStateException when called before init, for example from code that runs
        // ahead of Application.onCreate.
        @JvmStatic
        fun getInstance(): AppPrefs = current ?: error("AppPrefs used before the Application set it up")

        // Without the rename, this property's getter would also compile to getInstance() and clash
        // with the @JvmStatic function above.
        @get:JvmName("instance")
        val instance: AppPrefs
            get() = getInstance()
    }
}
