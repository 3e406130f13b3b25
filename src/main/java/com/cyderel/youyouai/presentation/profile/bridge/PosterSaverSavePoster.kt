/*
 * Copies a cached poster into the Pictures/YouYouAI folder of shared storage. On API 29 and above
 * it inserts a MediaStore row marked pending, streams the file into it, and then clears the
 * pending flag. Below API 29 it checks WRITE_EXTERNAL_STORAGE and asks the delegate for it when it
 * is missing. It then copies the file directly and runs a media scan. A permission request
 * suspends the caller until the delegate's listener reports the result.
 */
package com.cyderel.youyouai.presentation.profile.bridge

import android.Manifest
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.ContextCompat
import com.cyderel.youyouai.presentation.profile.StoragePermissionDelegate
import java.io.File
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Saves bridge posters into the gallery; [storagePermissionDelegate] asks for the storage
 * permission that a direct write needs below API 29 (none: treated as denied).
 */
class PosterSaver(
    val context: Context,
    val storagePermissionDelegate: StoragePermissionDelegate?,
)

/**
 * Throws IOException when the MediaStore insert or its output stream fails, and SecurityException
 * when the permission is refused. poster.file must exist and be readable.
 */
suspend fun savePoster(service: PosterSaver, poster: PosterFile) {

    val context = service.context

    if (Build.VERSION.SDK_INT >= 29) {
        val resolver = context.contentResolver
        // VOLUME_EXTERNAL_PRIMARY exists only from API 29, which is why it sits inside this
        // branch.
        val collection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        val values =
            ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, poster.fileName)
                put(MediaStore.Images.Media.MIME_TYPE, poster.mimeType)
                put(
                    MediaStore.MediaColumns.RELATIVE_PATH,
                    Environment.DIRECTORY_PICTURES + File.separator + "YouYouAI",
                )
                // IS_PENDING=1 keeps the row hidden from other apps while its bytes are still
                // being written.
                put(MediaStore.MediaColumns.IS_PENDING, 1)
            }
        val uri =
            resolver.insert(collection, values) ?: throw IOException("media store insert failed")
        try {
            resolver.openOutputStream(uri)?.use { output ->
                poster.file.inputStream().use { input -> input.copyTo(output) }
            } ?: throw IOException("media store output stream null")
        } finally {
            // This runs in finally, so IS_PENDING is reset to 0 whether or not the copy succeeded.
            val done =
                ContentValues().apply {
                    put(MediaStore.MediaColumns.IS_PENDING, 0)
                }
            resolver.update(uri, done, null, null)
        }
        return
    }

    val hasPermission =
        ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
            PackageManager.PERMISSION_GRANTED
    if (!hasPermission) {
        // The call suspends here until the permission result arrives; it returns false at once
        // when there is no delegate.
        val granted = requestStoragePermission(service)
        if (!granted) {
            throw SecurityException("storage permission denied")
        }
    }

    val pictureDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
    val targetDir = File(pictureDir, "YouYouAI")
    if (!targetDir.exists()) {
        targetDir.mkdirs()
    }
    val target = File(targetDir, poster.fileName)
    /**
     * With overwrite set to true, an existing file of the same name is replaced.
     */
    poster.file.copyTo(target, overwrite = true)
    /**
     * The scan registers the new file with the media store. The callback is null, so the function
     * returns without waiting for the scan to finish.
     */
    MediaScannerConnection.scanFile(context, arrayOf(target.absolutePath), arrayOf(poster.mimeType), null)
}

private suspend fun requestStoragePermission(service: PosterSaver): Boolean {
    // No delegate means no way to ask, which is treated as denied.
    val observer = service.storagePermissionDelegate ?: return false
    // The coroutine resumes once, either right away if the activity already holds the permission
    // or later through the listener.
    return suspendCoroutine { cont ->
        val granted =
            ContextCompat.checkSelfPermission(
                observer.activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
            ) == PackageManager.PERMISSION_GRANTED
        if (granted) {
            cont.resume(true)
            return@suspendCoroutine
        }
        // The listener is set before the launch so that a result arriving afterwards can resume
        // the coroutine with isGranted.
        observer.listener = { isGranted: Boolean -> cont.resume(isGranted) }
        observer.permissionLauncher
            .launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }
}
