package com.cyderel.youyouai

import android.Manifest
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.core.view.children
import androidx.lifecycle.ViewModelProvider
import com.cyderel.youyouai.data.network.PhoneLoginRequest
import com.cyderel.youyouai.data.repository.AuthRepository
import java.time.Duration
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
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

/**
 * A picture lands in the phone's gallery (the media-store stand-in, stubs/mediastore, which the
 * caller installed) as the screenshot service or the camera writes it: a chat screenshot of the
 * screen's size, or a landscape camera photo. The user has allowed the app to read photos.
 */
fun putPhoto(context: Context, screenshot: Boolean = true): Uri {
    val metrics = context.resources.displayMetrics
    val (w, h) = if (screenshot) metrics.widthPixels to metrics.heightPixels else 1600 to 1200
    val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
    // The native graphics look up their NIO buffer classes on first use; done here on the test's
    // thread, the app's decoding on its IO threads finds them ready (else the process aborts).
    bitmap.copyPixelsToBuffer(java.nio.ByteBuffer.allocate(bitmap.byteCount))
    val canvas = Canvas(bitmap)
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    if (screenshot) {
        canvas.drawColor(Color.parseColor("#EDEDED"))
        paint.textSize = h / 40f
        listOf("周末一起去爬山吗？" to false, "好啊，几点出发？" to true, "早上八点，我来接你" to false).forEachIndexed { i, (text, mine) ->
            val top = h / 8f + i * h / 8f
            val width = paint.measureText(text) + w / 12f
            val left = if (mine) w - width - w / 20f else w / 20f
            paint.color = if (mine) Color.parseColor("#95EC69") else Color.WHITE
            canvas.drawRoundRect(RectF(left, top, left + width, top + h / 16f), 16f, 16f, paint)
            paint.color = Color.BLACK
            canvas.drawText(text, left + w / 24f, top + h / 24f, paint)
        }
    } else {
        canvas.drawColor(Color.parseColor("#7FB3D5"))
        paint.color = Color.parseColor("#3E7D3A")
        canvas.drawRect(0f, h * 0.6f, w.toFloat(), h.toFloat(), paint)
    }
    val resolver = context.contentResolver
    val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
        val stamp = System.nanoTime()
        put(MediaStore.Images.Media.DISPLAY_NAME, if (screenshot) "Screenshot_$stamp.png" else "IMG_$stamp.jpg")
        put(MediaStore.Images.Media.MIME_TYPE, if (screenshot) "image/png" else "image/jpeg")
        put(MediaStore.Images.Media.RELATIVE_PATH, if (screenshot) "Pictures/Screenshots" else "DCIM/Camera")
        put(MediaStore.Images.Media.WIDTH, w)
        put(MediaStore.Images.Media.HEIGHT, h)
    })!!
    resolver.openOutputStream(uri)!!.use {
        bitmap.compress(if (screenshot) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG, 90, it)
    }
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
    return uri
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

/**
 * Runs [block] off the main thread, as the app's coroutines do, while the main looper delivers
 * the network callbacks it waits for, and returns its result.
 */
fun <T> offMain(block: suspend () -> T): T {
    var result: Result<T>? = null
    val worker = thread { result = runCatching { runBlocking { block() } } }
    awaitMain { !worker.isAlive }
    return result!!.getOrThrow()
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
    // The same holds for the used-screenshot record's singleton (it keeps the first files folder).
    com.cyderel.youyouai.data.local.ScreenshotRecordRepository::class.java.getDeclaredField("instance")
        .apply { isAccessible = true }.set(null, null)
}

/** The first WebView in [view]'s tree. */
fun webViewIn(view: View): WebView? =
    view as? WebView ?: (view as? ViewGroup)?.children?.firstNotNullOfOrNull { webViewIn(it) }
