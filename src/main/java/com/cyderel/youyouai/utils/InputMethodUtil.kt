package com.cyderel.youyouai.utils

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.view.inputmethod.InputMethodManager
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
}
