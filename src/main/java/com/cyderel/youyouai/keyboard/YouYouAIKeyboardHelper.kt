/*
 * Reads login, configuration and preset data from a content provider whose authority is built from
 * this app's package name. Each public method queries one path (auth, config or presets) and reads
 * only the first row of the cursor. The cursor is closed through use. If the query throws or
 * returns no cursor, the error is logged and a default is returned: a null token, a false flag, an
 * empty list or an all-null snapshot. The only shared state is the lazily built URIs and one Gson
 * instance.
 */
package com.cyderel.youyouai.keyboard

import android.content.Context
import android.net.Uri
import android.util.Log
import com.cyderel.youyouai.data.network.PresetData
import com.google.gson.Gson

/**
 * Holds only the context it is given. Every call queries the provider again, so results are never
 * cached between calls.
 */
class YouYouAIKeyboardHelper(private val context: Context) {
    
    /**
     * The first use of any of the URIs below builds this value and logs it once. For example, the
     * package "a.b" gives "a.b.youyouai.provider", so only a provider registered under that exact
     * name will answer.
     */
    private val authority: String by lazy { 
        val auth = "${context.packageName}.youyouai.provider"
        Log.d("YouYouAIKeyboardHelper", "YouYouAIKeyboardHelper initialized with authority: $auth")
        auth
    }
    
    /**
     * getAuthToken and queryAuthFlag share this URI and differ only in the column they ask for.
     */
    private val AUTH_URI: Uri by lazy { 
        val uri = Uri.parse("content://$authority/auth")
        Log.d("YouYouAIKeyboardHelper", "AUTH_URI: $uri")
        uri
    }
    
    private val API_CONFIG_URI: Uri by lazy { 
        val uri = Uri.parse("content://$authority/config")
        Log.d("YouYouAIKeyboardHelper", "API_CONFIG_URI: $uri")
        uri
    }
    
    private val PRESETS_URI: Uri by lazy { 
        val uri = Uri.parse("content://$authority/presets")
        Log.d("YouYouAIKeyboardHelper", "PRESETS_URI: $uri")
        uri
    }
    
    /**
     * Used only to decode the cached_data JSON in getSelectedPresets.
     */
    private val gson = Gson()
    
    /**
     * Returns the token from the first row, or null when the query throws, returns no cursor or
     * has no rows. The try covers only the query. If the cursor lacks a token column,
     * getColumnIndexOrThrow throws out of this method.
     */
    fun getAuthToken(): String? {
        return try {
            context.contentResolver.query(AUTH_URI, arrayOf("token"), null, null, null)
        } catch (e: Exception) {
            android.util.Log.e("YouYouAIKeyboardHelper", "Failed to query $AUTH_URI", e)
            null
        }?.use { cursor ->
            if (cursor.moveToFirst()) {
                val idx = cursor.getColumnIndexOrThrow("token")
                cursor.getString(idx)
            } else {
                null
            }
        }
    }

    /**
     * Get selected presets from YouYouAI app
     * @return List of PresetData (empty list if none found)
     */
    fun getSelectedPresets(): List<PresetData> {
        // preset_ids is read only for logging. The result comes only from cached_data, which must
        // hold a JSON array of PresetData objects.
        android.util.Log.d("YouYouAIKeyboardHelper", "getSelectedPresets: Starting to query presets from URI: $PRESETS_URI")
        return try {
            context.contentResolver.query(
                PRESETS_URI,
                arrayOf("preset_ids", "cached_data"),
                null, null, null
            )
        } catch (e: Exception) {
            android.util.Log.e("YouYouAIKeyboardHelper", "Failed to query presets", e)
            null
        }?.use { cursor ->
            android.util.Log.d("YouYouAIKeyboardHelper", "getSelectedPresets: Got cursor, moving to first")
            if (cursor.moveToFirst()) {
                val presetIdsIdx = cursor.getColumnIndexOrThrow("preset_ids")
                val cachedDataIdx = cursor.getColumnIndexOrThrow("cached_data")
                val presetIdsValue = cursor.getString(presetIdsIdx)
                val cachedDataValue = cursor.getString(cachedDataIdx)
                android.util.Log.d("YouYouAIKeyboardHelper", "getSelectedPresets: preset_ids: $presetIdsValue")
                android.util.Log.d("YouYouAIKeyboardHelper", "getSelectedPresets: cached_data length: ${cachedDataValue?.length ?: 0}")
                android.util.Log.d("YouYouAIKeyboardHelper", "getSelectedPresets: cached_data preview: ${cachedDataValue?.take(100) ?: "null"}")
                
                // An empty string is treated like null, so Gson never sees blank input.
                if (cachedDataValue.isNullOrEmpty()) {
                    android.util.Log.w("YouYouAIKeyboardHelper", "getSelectedPresets: cached_data is null or empty")
                    emptyList()
                } else {
                    try {
                        android.util.Log.d("YouYouAIKeyboardHelper", "getSelectedPresets: Attempting to parse JSON: ${cachedDataValue.take(200)}...")
                        // Gson can return null, for example for the JSON text "null", and that
                        // case becomes an empty list. "[]" also gives an empty list, while
                        // malformed JSON falls to the catch below.
                        val presets = gson.fromJson(cachedDataValue, Array<PresetData>::class.java)?.toList() ?: emptyList()
                        android.util.Log.d("YouYouAIKeyboardHelper", "getSelectedPresets: Successfully parsed ${presets.size} presets")
                        
                        // Log each preset for debugging
                        presets.forEachIndexed { index, preset ->
                            android.util.Log.d("YouYouAIKeyboardHelper", 
                                "getSelectedPresets: Parsed preset[$index]: ID=${preset.id}, tone=${preset.tone}, scene=${preset.scene}")
                        }
                        presets
                    } catch (e: Exception) {
                        android.util.Log.e("YouYouAIKeyboardHelper", "Failed to parse presets", e)
                        android.util.Log.e("YouYouAIKeyboardHelper", "getSelectedPresets: JSON that failed to parse: ${cachedDataValue.take(500)}...")
                        emptyList()
                    }
                }
            } else {
                android.util.Log.w("YouYouAIKeyboardHelper", "getSelectedPresets: Cursor is empty")
                emptyList()
            }
        } ?: run {
            android.util.Log.w("YouYouAIKeyboardHelper", "getSelectedPresets: Cursor is null")
            emptyList()
        }
    }

    /**
     * The column name is passed straight into the projection, so it must exist in the auth cursor
     * or getColumnIndexOrThrow throws. Only a stored value of 1 counts as true; 0, 2, no row or a
     * failed query all give false. The final value is logged either way.
     */
    fun queryAuthFlag(column: String): Boolean {
        return (try {
            context.contentResolver.query(AUTH_URI, arrayOf(column), null, null, null)
        } catch (e: Exception) {
            android.util.Log.e("YouYouAIKeyboardHelper", "Failed to query $column", e)
            null
        }?.use { cursor ->
            if (cursor.moveToFirst()) {
                val idx = cursor.getColumnIndexOrThrow(column)
                cursor.getInt(idx) == 1
            } else {
                false
            }
        } ?: false).also {
            android.util.Log.d("YouYouAIKeyboardHelper", "queryAuthFlag: $column=$it")
        }
    }


    /**
     * A null field means the value is unknown: the column was absent, there was no row, or the
     * query failed. This keeps unknown apart from an explicit false or zero.
     */
    data class ConfigSnapshot(
        val apiUrl: String?,
        val useSampleResponse: Boolean?,
        val deepThinkingEnabled: Boolean?,
        val useSampleUpdatedAt: Long?,
        val deepThinkingUpdatedAt: Long?,
        val androidInternalTestOpen: Boolean?
    )

    fun readConfig(): ConfigSnapshot {
        return try {
            context.contentResolver.query(
                API_CONFIG_URI,
                arrayOf(
                    "api_url",
                    "use_sample_response",
                    "deep_thinking_enabled",
                    "use_sample_updated_at",
                    "deep_thinking_updated_at",
                    "android_internal_test_open"
                ),
                null,
                null,
                null
            )
        } catch (e: Exception) {
            android.util.Log.e("YouYouAIKeyboardHelper", "Failed to query config", e)
            null
        }?.use { cursor ->
            if (cursor.moveToFirst()) {
                // getColumnIndex returns -1 instead of throwing, so a provider that omits a column
                // only nulls that one field and the rest are still read.
                val apiUrlIdx = cursor.getColumnIndex("api_url")
                val apiUrl = if (apiUrlIdx != -1) cursor.getString(apiUrlIdx) else null

                val useSampleIdx = cursor.getColumnIndex("use_sample_response")
                // As in queryAuthFlag, any integer other than 1 maps to false here.
                val useSample = if (useSampleIdx != -1) cursor.getInt(useSampleIdx) == 1 else null

                val deepIdx = cursor.getColumnIndex("deep_thinking_enabled")
                val deepThinking = if (deepIdx != -1) cursor.getInt(deepIdx) == 1 else null

                val useSampleTsIdx = cursor.getColumnIndex("use_sample_updated_at")
                val useSampleTs = if (useSampleTsIdx != -1) cursor.getLong(useSampleTsIdx) else null

                val deepTsIdx = cursor.getColumnIndex("deep_thinking_updated_at")
                val deepTs = if (deepTsIdx != -1) cursor.getLong(deepTsIdx) else null

                val androidInternalTestIdx = cursor.getColumnIndex("android_internal_test_open")
                val androidInternalTestOpen = if (androidInternalTestIdx != -1) {
                    // Unlike the other flags, this one is three-way: 1 is true, 0 is false, and
                    // any other number, such as 2, is null.
                    when (cursor.getInt(androidInternalTestIdx)) {
                        1 -> true
                        0 -> false
                        else -> null
                    }
                } else {
                    null
                }

                ConfigSnapshot(
                    apiUrl,
                    useSample,
                    deepThinking,
                    useSampleTs,
                    deepTs,
                    androidInternalTestOpen
                )
            } else {
                // An empty cursor gives the same all-null snapshot as a failed query or a missing
                // cursor, so callers cannot tell these cases apart.
                ConfigSnapshot(null, null, null, null, null, null)
            }
        } ?: ConfigSnapshot(null, null, null, null, null, null)
    }

}
