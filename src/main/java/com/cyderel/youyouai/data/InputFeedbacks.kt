package com.cyderel.youyouai.data

import android.content.Context
import android.media.AudioManager
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.Settings
import android.view.HapticFeedbackConstants
import android.view.View
import com.cyderel.youyouai.R
import com.cyderel.youyouai.data.prefs.AppPrefs
import com.cyderel.youyouai.data.prefs.ManagedPreferenceEnum

/**
 * Key-press feedback of the keyboard: vibration and click sound, as the keyboard settings choose
 * them ([AppPrefs.Keyboard.hapticOnKeyPress], [AppPrefs.Keyboard.soundOnKeyPress] and the
 * durations, amplitudes and volume beside them).
 */
object InputFeedbacks {

    enum class InputFeedbackMode(private val labelRes: Int) : ManagedPreferenceEnum {
        Enabled(R.string.enabled),
        Disabled(R.string.disabled),
        FollowingSystem(R.string.following_system_settings);

        override fun getStringRes() = labelRes
    }

    /** The click sounds of the platform, by the kind of key pressed. */
    enum class SoundEffect(val fx: Int) {
        Standard(AudioManager.FX_KEYPRESS_STANDARD),
        SpaceBar(AudioManager.FX_KEYPRESS_SPACEBAR),
        Delete(AudioManager.FX_KEYPRESS_DELETE),
        Return(AudioManager.FX_KEYPRESS_RETURN),
    }

    private val keyboard get() = AppPrefs.getInstance().keyboard

    /**
     * Vibrates for a key press on [view]. Following the system leaves it to the view's own haptic
     * setting; enabled uses the stored duration and amplitude (the platform's key-tap feedback
     * when the duration is 0).
     */
    fun hapticFeedback(view: View) {
        val mode = keyboard.hapticOnKeyPress.value
        if (mode == InputFeedbackMode.Disabled) return
        val constant = HapticFeedbackConstants.KEYBOARD_TAP
        if (mode == InputFeedbackMode.FollowingSystem) {
            view.performHapticFeedback(constant)
            return
        }
        val duration = keyboard.buttonPressVibrationMilliseconds.value
        if (duration == 0) {
            @Suppress("DEPRECATION")
            view.performHapticFeedback(constant, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING)
            return
        }
        val amplitude = keyboard.buttonPressVibrationAmplitude.value
        val vibrator = view.context.getSystemService(Vibrator::class.java) ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val strength = if (amplitude == 0) VibrationEffect.DEFAULT_AMPLITUDE else amplitude
            vibrator.vibrate(VibrationEffect.createOneShot(duration.toLong(), strength))
        } else {
            @Suppress("DEPRECATION")
            vibrator.vibrate(duration.toLong())
        }
    }

    /**
     * Plays the click sound of [effect]. Following the system plays it only while the system's
     * touch sounds are on, at the system's volume; enabled plays it at the stored volume (0-100).
     */
    fun soundEffect(context: Context, effect: SoundEffect = SoundEffect.Standard) {
        val mode = keyboard.soundOnKeyPress.value
        if (mode == InputFeedbackMode.Disabled) return
        val audioManager = context.getSystemService(AudioManager::class.java) ?: return
        if (mode == InputFeedbackMode.FollowingSystem) {
            if (Settings.System.getInt(context.contentResolver, Settings.System.SOUND_EFFECTS_ENABLED, 0) == 1) {
                audioManager.playSoundEffect(effect.fx, -1f)
            }
            return
        }
        audioManager.playSoundEffect(effect.fx, keyboard.soundOnKeyPressVolume.value / 100f)
    }
}
