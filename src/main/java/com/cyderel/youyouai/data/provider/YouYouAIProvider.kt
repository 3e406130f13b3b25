/*
 * Exposes stored login state, selected presets and app settings through a read-only content
 * provider. onCreate builds the preferences wrapper and the shared URI matcher from the package
 * name, and query and getType both depend on that having run first. Each recognised path makes a
 * fresh one-row MatrixCursor from current preference values on every query, and unknown paths
 * yield null. Insert, update and delete store nothing.
 */
package com.cyderel.youyouai.data.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.UriMatcher
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.util.Log
import com.cyderel.youyouai.data.local.YouYouPreferences

class YouYouAIProvider : ContentProvider() {

  /**
   * Set only in onCreate; if onCreate returned false, any query would throw on first access.
   */
  lateinit var preferences: YouYouPreferences

  companion object {
    /**
     * Match codes that query and getType switch on; a URI with no match gives UriMatcher.NO_MATCH
     * (-1).
     */
    private const val CODE_AUTH = 1
    private const val CODE_PRESETS = 2
    private const val CODE_CONFIG = 3

    // 使用 context.packageName 动态生成 URI
    lateinit var uriMatcher: UriMatcher

    private fun initializeUriMatcher(context: Context) {
      val authority = "${context.packageName}.youyouai.provider"
      Log.d(YouYouAIProvider::class.simpleName, "initializeUriMatcher: authority=$authority")
      uriMatcher = UriMatcher(UriMatcher.NO_MATCH).apply {
        addURI(authority, "auth", CODE_AUTH)
        addURI(authority, "presets", CODE_PRESETS)
        addURI(authority, "config", CODE_CONFIG)
        Log.d(
          YouYouAIProvider::class.simpleName,
          "initializeUriMatcher: Added URIs for authority=$authority"
        )
      }
    }
  }

  /**
   * Returning false leaves both lateinit properties unset.
   */
  override fun onCreate(): Boolean {
    val ctx = context
    if (ctx == null) {
      Log.e(YouYouAIProvider::class.simpleName, "onCreate: Context is null")
      return false
    }
    preferences = YouYouPreferences(ctx)
    // Must run before query or getType, which read uriMatcher without a check.
    initializeUriMatcher(ctx)
    Log.d(YouYouAIProvider::class.simpleName, "onCreate: Provider initialized successfully")
    return true
  }

  override fun query(
    uri: Uri,
    projection: Array<out String>?,
    selection: String?,
    selectionArgs: Array<out String>?,
    sortOrder: String?
  ): Cursor? {
    Log.d(YouYouAIProvider::class.simpleName, "query: URI=$uri, projection=${projection?.contentToString()}")
    val match = uriMatcher.match(uri)
    Log.d(YouYouAIProvider::class.simpleName, "query: URI match result=$match")
    return when (match) {
      CODE_AUTH -> {
        // Booleans are written as 1 or 0 ints, and a missing token becomes an empty string.
        val cursor = MatrixCursor(arrayOf("token", "is_authenticated", "is_dev", "device_id"))
        val token = preferences.authToken ?: ""
        val isAuthenticated = if (preferences.isAuthenticated) 1 else 0
        val isDev = if (preferences.prefs.getBoolean("user_is_dev", false)) 1 else 0
        val prefs = preferences.prefs
        // 要求用户必须已登录且已同意隐私政策
        val deviceId = if (prefs.getInt("privacy_policy_version", 0) >= 1 && preferences.isAuthenticated) {
          prefs.getString("device_id", null)
        } else {
          null
        } ?: ""
        cursor.addRow(arrayOf(token, isAuthenticated, isDev, deviceId))
        cursor
      }

      CODE_PRESETS -> {
        Log.d(YouYouAIProvider::class.simpleName, "Query CODE_PRESETS: Getting data from preferences")
        // Selected IDs are joined by commas, and an empty selection gives an empty string.
        val presetIds = preferences.getSelectedPresetIds().joinToString(",")
        val cachedPresets = preferences.prefs.getString("cached_presets", null)
        Log.d(
          "YouYouPreferences",
          "getCachedPresets: length=${cachedPresets?.length ?: 0}, preview=${cachedPresets?.take(100) ?: "null"}"
        )
        // A missing cache becomes an empty string, so the column is never null.
        val cachedData = cachedPresets ?: ""
        Log.d(YouYouAIProvider::class.simpleName, "Query CODE_PRESETS: preset_ids=$presetIds")
        Log.d(YouYouAIProvider::class.simpleName, "Query CODE_PRESETS: cached_data length=${cachedData.length}")
        Log.d(YouYouAIProvider::class.simpleName, "Query CODE_PRESETS: cached_data preview=${cachedData.take(100)}")
        val cursor = MatrixCursor(arrayOf("preset_ids", "cached_data"))
        cursor.addRow(arrayOf(presetIds, cachedData))
        Log.d(YouYouAIProvider::class.simpleName, "Query CODE_PRESETS: Created cursor with ${cursor.count} rows")
        cursor
      }

      CODE_CONFIG -> {
        val cursor = MatrixCursor(
          arrayOf(
            "api_url",
            "use_sample_response",
            "deep_thinking_enabled",
            "use_sample_updated_at",
            "deep_thinking_updated_at",
            "android_internal_test_open"
          )
        )

        // 获取Android内部测试开关状态
        val androidInternalTestOpen = preferences.getAndroidInternalTestOpen()

        // 获取API地址
        val apiUrl = preferences.apiBaseUrl

        // 获取开发者配置选项
        val useSampleResponse = preferences.prefs.getBoolean("dev_use_sample_response", false)
        val deepThinking = preferences.deepThinkingEnabled

        // 时间戳不大于 0 视为未设置
        val useSampleUpdatedAt =
          preferences.prefs.getLong("dev_use_sample_response_updated_at", -1L).takeIf { it > 0L }
        val deepThinkingUpdatedAt =
          preferences.prefs.getLong("deep_thinking_enabled_updated_at", -1L).takeIf { it > 0L }

        // Column order must match the names given to the MatrixCursor above.
        cursor.addRow(
          arrayOf(
            apiUrl,
            if (useSampleResponse) 1 else 0,
            if (deepThinking) 1 else 0,
            useSampleUpdatedAt ?: 0L,
            deepThinkingUpdatedAt ?: 0L,
            // 将布尔值转换为int：1=开，0=关，-1=未设置
            if (androidInternalTestOpen == null) -1 else if (androidInternalTestOpen) 1 else 0
          )
        )
        cursor
      }

      else -> {
        Log.w(YouYouAIProvider::class.simpleName, "Query: Unknown URI match result: $match")
        // Returning null rather than an empty cursor leaves callers to handle a missing result.
        null
      }
    }
  }

  /**
   * No writes are supported; insert gives no URI.
   */
  override fun insert(uri: Uri, values: ContentValues?) = null

  /**
   * Reports zero rows changed for any input.
   */
  override fun update(
    uri: Uri,
    values: ContentValues?,
    selection: String?,
    selectionArgs: Array<out String>?
  ) = 0

  override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0

  override fun getType(uri: Uri): String? {
    // Built the same way as in initializeUriMatcher, so the two must change together; context!!
    // throws if context is null.
    val authority = "${context!!.packageName}.youyouai.provider"
    return when (uriMatcher.match(uri)) {
      // Item types, since each query returns exactly one row.
      CODE_AUTH -> "vnd.android.cursor.item/vnd.$authority.auth"
      CODE_PRESETS -> "vnd.android.cursor.item/vnd.$authority.presets"
      CODE_CONFIG -> "vnd.android.cursor.item/vnd.$authority.config"
      else -> null
    }
  }
}
