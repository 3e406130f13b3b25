package com.cyderel.youyouai.utils

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.database.ContentObserver
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.inputmethod.InputMethodManager
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.cyderel.youyouai.data.network.getAppContext

/**
 * This app's keyboard as the system sees it: whether it is enabled, whether it is the default, and
 * the two system screens that change either.
 */
object InputMethodUtil {

    /** Class name of the keyboard service declared in the manifest. */
    const val serviceName = "com.cyderel.youyouai.input.FcitxInputMethodService"

    /** The input-method id, the form the system stores in `Settings.Secure.DEFAULT_INPUT_METHOD`. */
    val componentName: String by lazy {
        ComponentName(getAppContext().packageName, serviceName).flattenToShortString()
    }

    private fun inputMethodManager(context: Context): InputMethodManager =
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    fun isEnabled(): Boolean =
        inputMethodManager(getAppContext()).enabledInputMethodList.any { it.id == componentName }

    fun isSelected(): Boolean =
        Settings.Secure.getString(getAppContext().contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD) == componentName

    fun startSettingsActivity(context: Context) {
        context.startActivity(Intent(Settings.ACTION_INPUT_METHOD_SETTINGS).apply {
            // NEW_TASK is required because the context may not be an Activity.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        })
    }

    fun showImePicker(context: Context) {
        inputMethodManager(context).showInputMethodPicker()
    }

    /**
     * While [activity] is resumed, calls [onChange] whenever the default input method changes
     * (delivered on the main thread), and once on each resume, because changes made in system
     * settings while paused are not observed.
     */
    fun observeDefault(activity: ComponentActivity, onChange: () -> Unit) {
        val observer = object : ContentObserver(Handler(Looper.getMainLooper())) {
            override fun onChange(selfChange: Boolean) = onChange()
        }
        activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                activity.contentResolver.registerContentObserver(
                    Settings.Secure.getUriFor(Settings.Secure.DEFAULT_INPUT_METHOD), false, observer
                )
                onChange()
            } else if (event == Lifecycle.Event.ON_PAUSE) {
                activity.contentResolver.unregisterContentObserver(observer)
            }
        })
    }
}
