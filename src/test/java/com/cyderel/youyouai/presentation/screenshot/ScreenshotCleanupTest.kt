/*
 * Tests the screenshot cleanup flow: records of screenshots sent earlier, matched against a media
 * store that can answer delete requests. sentScreenshots records two photos and deletes one of
 * them, so only the kept one should be listed. The main test goes through the permission request,
 * selection, a cancelled and then an accepted system delete request, and checks that the records
 * file is removed. Other tests check that an unreachable media store leaves the records untouched
 * and that the profile row shows the count and size.
 */
package com.cyderel.youyouai.presentation.screenshot

import android.Manifest
import android.content.pm.PackageManager
import android.provider.MediaStore
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.cyderel.youyouai.FcitxApplication
import com.cyderel.youyouai.TestBackend
import com.cyderel.youyouai.data.local.ScreenshotRecordRepository
import com.cyderel.youyouai.forgetEarlierApplication
import com.cyderel.youyouai.putPhoto
import com.cyderel.youyouai.presentation.profile.ProfileActivity
import com.cyderel.youyouai.until
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver
import stubs.mediastore.MediaStoreWithDeleteRequests

@RunWith(RobolectricTestRunner::class)
class ScreenshotCleanupTest {
    @OptIn(ExperimentalTestApi::class)
    @get:Rule
    val compose = createEmptyComposeRule(Dispatchers.Main)

    private val app = ApplicationProvider.getApplicationContext<FcitxApplication>()
    private lateinit var store: MediaStoreWithDeleteRequests
    /**
     * A getter, so each read builds a fresh File and exists() reflects the current state on disk.
     */
    private val records get() = File(app.filesDir, "used_screenshots.json")

    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    @Before
    fun setUp() {
        forgetEarlierApplication()
        // A fresh store is installed before each test, so photos and requests do not carry over.
        store = MediaStoreWithDeleteRequests.install()
    }

    /** Two screenshots that the AI panel sent; the user has since deleted the second in the gallery. */
    private fun sentScreenshots(): android.net.Uri {
        val kept = putPhoto(app)
        val gone = putPhoto(app)
        runBlocking {
            // Both URIs are recorded before one is deleted, so the records hold an entry whose
            // image is gone.
            ScreenshotRecordRepository.getInstance(app).recordScreenshot(kept)
            ScreenshotRecordRepository.getInstance(app).recordScreenshot(gone)
        }
        app.contentResolver.delete(gone, null, null)
        return kept
    }

    @Test
    fun listsTheSentScreenshotsStillThereAndDeletesTheChosenOneThroughTheSystemRequest() {
        val kept = sentScreenshots()
        // Permission is denied first, so the screen opens on its request state.
        shadowOf(app).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        ActivityScenario.launch(ScreenshotCleanupActivity::class.java).use { scenario ->
            // Without the media permission only the request shows; granting it loads the list.
            compose.until { shown("授予相册权限") }
            compose.onNodeWithText("授予相册权限").performClick()
            scenario.onActivity {
                val request = shadowOf(it).lastRequestedPermission
                shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
                // The permission result is delivered by hand, after the grant, because no system
                // dialog runs here.
                it.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
            }
            // "0 / 1": the deleted photo is left out, and only the kept one counts.
            compose.until { shown("已选 0 / 1 张") }
            // Select-all selects every item, and again none once all are selected.
            compose.onNodeWithText("全选").performClick()
            compose.onNodeWithText("已选 1 / 1 张").assertExists()
            compose.onNodeWithText("取消全选").performClick()
            compose.onNodeWithText("已选 0 / 1 张").assertExists()
            // Matches the item by part of its content description and toggles it on.
            compose.onNodeWithContentDescription("Screenshot_", substring = true).performClick()
            compose.onNodeWithText("已选 1 / 1 张").assertExists()

            // Cancelling the system's dialog keeps the screenshot and its record.
            compose.onNodeWithText("删除").performClick()
            compose.onNodeWithText("确定删除选中的 1 张截图吗？删除后无法恢复。").assertExists()
            compose.onNodeWithText("确认删除").performClick()
            // false means the user declined the system delete request.
            scenario.onActivity { store.userAnswersRequest(it, false) }
            compose.waitForIdle()
            assertTrue(store.contains(kept))
            // The kept screenshot and its record both remain after the decline.
            assertEquals(listOf(kept.toString()), runBlocking { ScreenshotRecordRepository.getInstance(app).getRecordDetails() }.map { it.record.contentUri })

            compose.onNodeWithText("删除").performClick()
            compose.onNodeWithText("确认删除").performClick()
            // true means the user accepted, so the file and its record are deleted.
            scenario.onActivity { store.userAnswersRequest(it, true) }
            compose.until { shown("已删除 1 张截图") }
            compose.until { shown("还没有发给 AI 的截图") }
            assertFalse(store.contains(kept))
            // The last record gone, the file goes too.
            assertFalse(records.exists())
        }
    }

    @Test
    fun aMediaStoreThatGivesNoAnswerKeepsTheRecords() {
        sentScreenshots()
        val stored = records.readText()
        // The media store is gone for a while: nothing can be listed, and nothing is forgotten.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null)
        // No details can be built without the provider, so the list is empty, but the records file
        // stays byte for byte the same.
        assertTrue(runBlocking { ScreenshotRecordRepository.getInstance(app).getRecordDetails() }.isEmpty())
        assertEquals(stored, records.readText())
    }

    @Test
    fun profileRowShowsTheCleanupStatsAndOpensTheCleanupScreen() {
        TestBackend.signIn(app, "13800000951")
        val kept = sentScreenshots()
        // Column 0 is the requested "_size" of the kept photo, used to build the expected label.
        val size = app.contentResolver.query(kept, arrayOf("_size"), null, null, null)!!.use { it.moveToFirst(); it.getLong(0) }
        ActivityScenario.launch(ProfileActivity::class.java).use {
            // The row shows the count and the size formatted by Formatter.formatShortFileSize,
            // joined with " · ".
            val stats = "1 张 · " + android.text.format.Formatter.formatShortFileSize(app, size)
            compose.until { shown(stats) }
            compose.onNodeWithText("截图清理").performScrollTo().performClick()
            assertEquals(ScreenshotCleanupActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        }
    }
}
