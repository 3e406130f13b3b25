package com.cyderel.youyouai

import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.core.view.children
import androidx.lifecycle.ViewModelProvider
import com.cyderel.youyouai.data.network.PhoneLoginRequest
import com.cyderel.youyouai.data.repository.AuthRepository
import java.time.Duration
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendStandIn

/**
 * One backend stand-in for the tests of a run (the app's network singletons keep the base URL
 * they were first built with), and the waits the tests share.
 */
object TestBackend {
    val server: BackendStandIn by lazy { BackendStandIn.start() }

    /** Points the app at the stand-in through its own base-URL setting. */
    fun pointApp(context: Context) {
        context.getSharedPreferences("youyou_ai_prefs", 0).edit()
            .putString("custom_api_url", server.baseUrl()).commit()
    }

    /** Signs in through the app's own repository, with the code from the stand-in's SMS log. */
    fun signIn(context: Context, phone: String = "13800000000") {
        pointApp(context)
        val repository = AuthRepository(context)
        val normalized = AuthRepository.normalizePhoneNumber(phone)
        repository.sendOtp(normalized)
        awaitMain { server.lastSmsCode(normalized) != null }
        var done = false
        repository.loginByPhone(
            PhoneLoginRequest(phone = normalized, code = server.lastSmsCode(normalized)!!),
            normalized, { error("login failed: $it") }, { done = true })
        awaitMain { done }
    }
}

/** Runs the main looper (with real time for the network threads) until [condition] holds. */
fun awaitMain(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        assertTrue("timed out", System.currentTimeMillis() < end)
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
    }
}

/** Lets real and virtual time pass, with Compose idle in between, until [condition] holds. */
fun ComposeTestRule.until(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 20_000
    while (!condition()) {
        assertTrue("timed out", System.currentTimeMillis() < end)
        Thread.sleep(50)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        waitForIdle()
    }
}

/**
 * viewModel() makes AndroidViewModels through AndroidViewModelFactory.getInstance(application),
 * a process-wide singleton that keeps the first Application it was given. Robolectric builds a
 * new Application (with fresh preferences) for every test, so a test whose screens make
 * AndroidViewModels calls this first; else they read and write an earlier test's preferences.
 */
fun forgetEarlierApplication() {
    ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
}

/** The first WebView in [view]'s tree. */
fun webViewIn(view: View): WebView? =
    view as? WebView ?: (view as? ViewGroup)?.children?.firstNotNullOfOrNull { webViewIn(it) }
