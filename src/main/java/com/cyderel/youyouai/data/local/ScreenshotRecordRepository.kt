/*
 * Keeps a JSON list, in app-private storage, of screenshots the app has used, keyed by MediaStore
 * ID, and joins it with MediaStore rows to report each image's name, date and size. Every
 * read-modify-write of the file runs on the IO dispatcher under one Mutex, and the helpers ending
 * in "Locked" expect their caller to hold it. getRecordDetails looks up the stored IDs in
 * MediaStore and rewrites the file without records whose images are gone, so getCleanupStats,
 * which builds on it, prunes too. Callers going through getInstance share one instance and so one
 * mutex.
 */
package com.cyderel.youyouai.data.local

import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import timber.log.Timber

class ScreenshotRecordRepository(context: Context) {

    private val ioDispatcher = Dispatchers.IO
    private val contentResolver = context.applicationContext.contentResolver
    private val storageFile = File(context.applicationContext.filesDir, "used_screenshots.json")
    /**
     * Kotlin's Mutex is not reentrant, so code already inside withLock must use the Locked helpers
     * and never call another public method of this class.
     */
    private val mutex = Mutex()

    data class ScreenshotRecord(
        val mediaStoreId: Long,
        val contentUri: String,
        val usedAt: Long
    )

    data class ScreenshotCleanupStats(
        val count: Int,
        val totalBytes: Long,
        val oldestUsedAt: Long?
    )

    data class ScreenshotRecordDetails(
        val record: ScreenshotRecord,
        val displayName: String?,
        val dateAdded: Long,
        val sizeBytes: Long
    )

    suspend fun recordScreenshot(uri: Uri) {
        withContext(ioDispatcher) {
            val mediaStoreId = if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
                uri.lastPathSegment?.toLongOrNull() ?: queryMediaStoreId(uri)
            } else null

            if (mediaStoreId == null) {
                Timber.w("[ScreenshotRecordRepository] Unable to resolve MediaStore ID for uri=%s", uri)
                return@withContext
            }

            val record = ScreenshotRecord(
                mediaStoreId = mediaStoreId,
                contentUri = uri.toString(),
                usedAt = System.currentTimeMillis()
            )

            // The duplicate check and the write share one lock so two concurrent calls for the
            // same ID can't both append; withLock releases the lock even when return@withContext
            // leaves early.
            mutex.withLock {
                val current = readRecordsLocked().toMutableList()
                if (current.any { it.mediaStoreId == mediaStoreId }) {
                    Timber.d("[ScreenshotRecordRepository] Record already exists for mediaStoreId=%d", mediaStoreId)
                    return@withContext
                }
                current.add(record)
                writeRecordsLocked(current)
                Timber.d("[ScreenshotRecordRepository] Recorded screenshot id=%d", mediaStoreId)
            }
        }
    }

    suspend fun removeRecordsByIds(ids: Collection<Long>) {
        withContext(ioDispatcher) {
            if (ids.isEmpty()) return@withContext
            mutex.withLock {
                val current = readRecordsLocked()
                if (current.isEmpty()) return@withContext
                // Removing every stored record hands an empty list to writeRecordsLocked, which
                // deletes the file instead of writing it.
                val remaining = current.filterNot { ids.contains(it.mediaStoreId) }
                if (remaining.size == current.size) {
                    Timber.d("[ScreenshotRecordRepository] No records removed for ids=%s", ids)
                } else {
                    writeRecordsLocked(remaining)
                    Timber.d(
                        "[ScreenshotRecordRepository] Removed %d records",
                        current.size - remaining.size
                    )
                }
            }
        }
    }

    suspend fun getCleanupStats(): ScreenshotCleanupStats {
        val details = getRecordDetails()
        if (details.isEmpty()) {
            return ScreenshotCleanupStats(0, 0L, null)
        }
        // Images whose SIZE column was missing count as 0 bytes; the oldest date is the app's own
        // usedAt, so records used at 1000 and 500 report 500.
        val totalBytes = details.sumOf { it.sizeBytes }
        val oldest = details.minByOrNull { it.record.usedAt }?.record?.usedAt
        return ScreenshotCleanupStats(details.size, totalBytes, oldest)
    }

    suspend fun getRecordDetails(): List<ScreenshotRecordDetails> {
        return withContext(ioDispatcher) {
            mutex.withLock {
                val current = readRecordsLocked()
                if (current.isEmpty()) return@withLock emptyList()

                // A media store that can't be read lists nothing and leaves the records as they are.
                val details = queryMediaStoreDetails(current) ?: return@withLock emptyList()
                // Drop stored records whose images no longer exist in MediaStore
                val synced = details.map { it.record }
                // The file is rewritten only when some records had no MediaStore row, so an
                // unchanged list costs no write.
                if (synced.size != current.size) {
                    writeRecordsLocked(synced)
                }
                details
            }
        }
    }

    private fun queryMediaStoreId(uri: Uri): Long? {
        val projection = arrayOf(MediaStore.Images.Media._ID)
        val cursor = contentResolver.query(uri, projection, null, null, null)
        return cursor?.use {
            if (it.moveToFirst()) {
                it.getLongOrNull(MediaStore.Images.Media._ID)
            } else null
        }
    }

    /** Null when MediaStore can't be read: no permission, or no cursor. */
    private fun queryMediaStoreDetails(records: List<ScreenshotRecord>): List<ScreenshotRecordDetails>? {
        val ids = records.map { it.mediaStoreId }
        if (ids.isEmpty()) return emptyList()

        // One placeholder per ID keeps values out of the SQL text: three IDs give "_id IN (?,?,?)"
        // with the IDs passed as args.
        val selection = "${MediaStore.Images.Media._ID} IN (${ids.joinToString(",", transform = { "?" })})"
        val args = ids.map { it.toString() }.toTypedArray()
        val projection = arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.SIZE
        )

        val details = mutableMapOf<Long, ScreenshotRecordDetails>()
        try {
            contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                selection,
                args,
                null
            )?.use { cursor ->
                while (cursor.moveToNext()) {
                    val id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID))
                    // Rows whose ID matches no record are skipped; the lookup scans the record
                    // list once per row.
                    val record = records.firstOrNull { it.mediaStoreId == id } ?: continue
                    val nameIndex = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)
                    val name = if (nameIndex >= 0 && !cursor.isNull(nameIndex)) cursor.getString(nameIndex) else null
                    // DATE_ADDED is stored in seconds and converted to milliseconds, so 5 becomes
                    // 5000; without it the record's usedAt is used.
                    val dateAdded = cursor.getLongOrNull(MediaStore.Images.Media.DATE_ADDED)?.times(1000L)
                        ?: record.usedAt
                    val size = cursor.getLongOrNull(MediaStore.Images.Media.SIZE) ?: 0L

                    details[id] = ScreenshotRecordDetails(
                        record = record,
                        displayName = name,
                        dateAdded = dateAdded,
                        sizeBytes = size
                    )
                }
            } ?: return null
        } catch (se: SecurityException) {
            Timber.w(se, "[ScreenshotRecordRepository] Missing permission when querying MediaStore")
            return null
        }

        // The result keeps the stored record order, not the cursor order, and leaves out records
        // with no matching row.
        return records.mapNotNull { record ->
            details[record.mediaStoreId]
        }
    }

    private fun Cursor.getLongOrNull(columnName: String): Long? {
        val index = getColumnIndex(columnName)
        return if (index >= 0 && !isNull(index)) getLong(index) else null
    }

    private fun readRecordsLocked(): List<ScreenshotRecord> {
        // A missing or zero-length file reads as no records, the same state writeRecordsLocked
        // leaves after deleting the file.
        if (!storageFile.exists() || storageFile.length() == 0L) return emptyList()
        return try {
            val content = storageFile.readText()
            if (content.isBlank()) return emptyList()

            val array = JSONArray(content)
            buildList(array.length()) {
                for (i in 0 until array.length()) {
                    val obj = array.optJSONObject(i) ?: continue
                    // Entries lacking a non-negative ID or a non-empty URI are dropped; a missing
                    // usedAt takes the current time, which changes on every read until the list is
                    // written again.
                    val mediaStoreId = obj.optLong("mediaStoreId", -1L)
                    val uri = obj.optString("contentUri", "")
                    val usedAt = obj.optLong("usedAt", System.currentTimeMillis())
                    if (mediaStoreId >= 0 && uri.isNotEmpty()) {
                        add(ScreenshotRecord(mediaStoreId, uri, usedAt))
                    }
                }
            }
        } catch (e: Exception) {
            Timber.e(e, "[ScreenshotRecordRepository] Failed to read records")
            emptyList()
        }
    }

    private fun writeRecordsLocked(records: List<ScreenshotRecord>) {
        try {
            // An empty list deletes the file instead of writing "[]"; a failed delete is not
            // reported.
            if (records.isEmpty()) {
                if (storageFile.exists()) storageFile.delete()
                return
            }
            val array = JSONArray()
            records.forEach { record ->
                array.put(
                    JSONObject().apply {
                        put("mediaStoreId", record.mediaStoreId)
                        put("contentUri", record.contentUri)
                        put("usedAt", record.usedAt)
                    }
                )
            }
            storageFile.parentFile?.mkdirs()
            storageFile.writeText(array.toString())
        } catch (e: IOException) {
            Timber.e(e, "[ScreenshotRecordRepository] Failed to save records")
        }
    }

    companion object {
        @Volatile
        private var instance: ScreenshotRecordRepository? = null

        fun getInstance(context: Context): ScreenshotRecordRepository {
            // Double-checked locking: the volatile read skips synchronization once set, and the
            // second check inside the lock stops two threads from each building an instance.
            return instance ?: synchronized(this) {
                instance ?: ScreenshotRecordRepository(context.applicationContext).also { instance = it }
            }
        }
    }
}
