package com.cyderel.youyouai

import android.app.Application
import android.content.Context
import com.cyderel.youyouai.data.prefs.AppPrefs
import java.util.UUID
import timber.log.Timber

/**
 * The app's Application: plants the log tree, sets up the keyboard preferences and gives the
 * rest of the code the app context.
 */
class FcitxApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        AppPrefs.init(this)
        if (Timber.treeCount == 0) Timber.plant(Timber.DebugTree())
    }

    /**
     * Writes a random `device_id` into `youyou_ai_prefs` unless one is already stored; the
     * provider and the reply requests send it once consent is given and the user is signed in.
     */
    fun maybeEnsureDeviceId(context: Context) {
        val prefs = context.getSharedPreferences("youyou_ai_prefs", Context.MODE_PRIVATE)
        if (prefs.getString("device_id", null).isNullOrEmpty()) {
            prefs.edit().putString("device_id", UUID.randomUUID().toString()).apply()
        }
    }

    companion object {
        private lateinit var instance: FcitxApplication

        @JvmStatic
        fun getInstance(): FcitxApplication = instance
    }
}
