package com.cyderel.youyouai.data.network

import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.cyderel.youyouai.FcitxApplication
import com.cyderel.youyouai.TestBackend
import com.cyderel.youyouai.awaitMain
import com.cyderel.youyouai.data.local.YouYouPreferences
import com.cyderel.youyouai.manager.AIRequestManager
import com.cyderel.youyouai.manager.ApiRequestException
import com.cyderel.youyouai.manager.RequestCallback
import com.cyderel.youyouai.network.SSEStreamProcessor
import com.cyderel.youyouai.offMain
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * Native graphics mode lets screenshot() encode real PNG bytes through Bitmap.compress.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class NetworkLayerTest {
    private val app = ApplicationProvider.getApplicationContext<FcitxApplication>()
    private val prefs = YouYouPreferences(app)

    @Before
    fun pointAtStandIn() = TestBackend.pointApp(app)

    /** Collects what a reply request hands its listener. */
    private class Collector : RequestCallback {
        // Keyed by reply index and sorted, so its keys list in ascending order; a repeated index
        // keeps only the last text.
        val replies = sortedMapOf<Int, String>()
        // Stays null until onAllComplete, which is one of the two conditions request() waits for.
        var all: List<String>? = null
        var error: Exception? = null
        var usageId: String? = null
        override fun onRequestStart() {}
        override fun onProgress(progress: Float) {}
        override fun onError(error: Exception) { this.error = error }
        override fun onMetadata(usageId: String) { this.usageId = usageId }
        override fun onContent(index: Int, text: String) {}
        override fun onResponseComplete(index: Int, text: String) { replies[index] = text }
        override fun onAllComplete(responses: List<String>) { all = responses }
    }

    /**
     * Writes a 40 by 60 solid blue PNG to the same cache file each call, overwriting the previous
     * one.
     */
    private fun screenshot(): Uri {
        val file = File(app.cacheDir, "shot.png")
        val bitmap = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }

    /**
     * Returns once either the completion list or an error has arrived; awaitMain fails the test
     * after its default 10 seconds.
     */
    private fun request(manager: AIRequestManager): Collector {
        val collector = Collector()
        manager.executeRequest(screenshot(), "preset-work", collector)
        awaitMain { collector.all != null || collector.error != null }
        return collector
    }

    @Test
    fun phoneCodeThenLoginGivesATokenThatUsersMeAccepts() {
        TestBackend.signIn(app, "13800000001")
        val token = prefs.authToken
        assertNotNull(token)
        assertTrue(prefs.isAuthenticated)
        // Runs on a worker thread through offMain so the main looper can still deliver network
        // callbacks; getOrThrow surfaces any failure.
        val user = offMain { YouYouApiClient.getInstance(app).getUserInfo(token!!) }.getOrThrow()
        assertEquals("+8613800000001", user.phone)
        assertEquals(user.id, prefs.prefs.getString("user_id", null))
    }

    @Test
    fun callWithoutTokenFails() {
        // An empty token must give a failed Result rather than a user.
        val result = offMain { YouYouApiClient.getInstance(app).getUserInfo("") }
        assertTrue(result.isFailure)
    }

    @Test
    fun replyStreamIsParsedIntoThreeRepliesAndACompletion() {
        TestBackend.signIn(app, "13800000002")
        val collector = request(AIRequestManager(app))
        assertEquals(null, collector.error)
        assertNotNull(collector.usageId)
        assertEquals(3, collector.all!!.size)
        assertEquals(listOf(0, 1, 2), collector.replies.keys.toList())
        assertTrue(collector.all!!.all { it.isNotBlank() })
    }

    @Test
    fun streamErrorEventReachesTheErrorPath() {
        TestBackend.signIn(app, "13800000003")
        val service = NetworkClient(app).getApiServiceForStreaming()
        // Not an image: the stand-in answers with an error event inside the stream.
        val body = ImagePresetRequest(images = listOf("aGVsbG8="), image_hashes = listOf("x"), preset_id = "preset-work")
        val response = service.generateChatReplyStream("Bearer ${prefs.authToken}", body).execute()
        val collector = Collector()
        SSEStreamProcessor().apply { listener = collector }
            .processStream(response.body()!!.byteStream(), CoroutineScope(Dispatchers.Main))
        awaitMain { collector.error != null }
        assertTrue(collector.error is SSEStreamProcessor.StreamError)
        assertEquals(null, collector.all)
    }

    @Test
    fun dailyQuotaRunsOutInto402() {
        TestBackend.signIn(app, "13800000004")
        val manager = AIRequestManager(app)
        // Ten requests must each finish with replies; the eleventh must fail with status 402.
        repeat(10) { assertNotNull(request(manager).all) }
        val error = request(manager).error
        assertTrue("$error", error is ApiRequestException && error.statusCode == 402)
    }
}
