package com.cyderel.youyouai

import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SmokeTest {
    @Test
    fun deviceId() {
        val app = ApplicationProvider.getApplicationContext<FcitxApplication>()
        app.maybeEnsureDeviceId(app)
        assertTrue(app.getSharedPreferences("youyou_ai_prefs", 0).getString("device_id", null)!!.isNotEmpty())
    }
}
