/*
 * Tests PermissionRequestActivity, launched with a "permission" extra. It requests that one
 * permission from the system and, on a denial, finishes with permissionGranted false. A later
 * launch with the permission already granted finishes at once with permissionGranted true and
 * makes no request.
 */
package com.cyderel.youyouai.permission

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PermissionRequestActivityTest {

    /**
     * Runs the activity through create, start and resume; each call builds a new instance.
     */
    private fun launch() = Robolectric.buildActivity(
        PermissionRequestActivity::class.java,
        Intent().putExtra("permission", Manifest.permission.READ_MEDIA_IMAGES)
    ).setup().get()

    @Test
    fun asksForTheMediaPermissionFinishesWithTheAnswerAndAsksNoMoreOnceGranted() {
        val activity = launch()
        val request = shadowOf(activity).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.READ_MEDIA_IMAGES), request.requestedPermissions)

        // The user refuses in the system dialog.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertFalse(activity.permissionGranted)
        assertTrue(activity.isFinishing)

        // Granted meanwhile (in system settings): the next start finishes at once without a dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val again = launch()
        // A null lastRequestedPermission shows this launch never asked.
        assertNull(shadowOf(again).lastRequestedPermission)
        assertTrue(again.permissionGranted)
        assertTrue(again.isFinishing)
    }
}
