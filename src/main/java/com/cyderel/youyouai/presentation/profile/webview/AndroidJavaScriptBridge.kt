/*
 * Answers calls from a web page through a JavaScript interface: each public method parses its JSON
 * options, does its work and answers the page through respond. parse and respond are the shared
 * path. Options go through the one Gson instance. Unreadable options are answered with -1 inside
 * parse, so a public method just returns when it gets null. saveImage and savePoster both lead to
 * save, which downloads or decodes the picture, saves it and reports the file name. Each answer,
 * each activity start and each WebView call is posted to the UI thread.
 */
package com.cyderel.youyouai.presentation.profile.webview

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.Toast
import androidx.activity.ComponentActivity
import com.cyderel.youyouai.presentation.profile.ActivityCenterActivity
import com.cyderel.youyouai.presentation.profile.StoragePermissionDelegate
import com.cyderel.youyouai.presentation.profile.bridge.PosterFile
import com.cyderel.youyouai.presentation.profile.bridge.PosterPayload
import com.cyderel.youyouai.presentation.profile.bridge.PosterRepository
import com.cyderel.youyouai.presentation.profile.bridge.PosterSaver
import com.cyderel.youyouai.presentation.profile.bridge.createFromBase64
import com.cyderel.youyouai.presentation.profile.bridge.createFromRemote
import com.cyderel.youyouai.presentation.profile.bridge.savePoster
import com.cyderel.youyouai.presentation.profile.bridge.youyou.BridgeResponse
import com.cyderel.youyouai.presentation.profile.bridge.youyou.BridgeResponseCallback
import com.cyderel.youyouai.presentation.profile.bridge.youyou.NotificationOptions
import com.cyderel.youyouai.presentation.profile.bridge.youyou.SaveImageOptions
import com.cyderel.youyouai.presentation.profile.bridge.youyou.SchemaOptions
import com.cyderel.youyouai.presentation.profile.bridge.youyou.ShareOptions
import com.cyderel.youyouai.presentation.profile.bridge.youyou.ShareResult
import com.cyderel.youyouai.presentation.profile.bridge.youyou.WebviewOptions
import com.cyderel.youyouai.presentation.profile.bridge.youyou.ui.NotificationToastManager
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.InstanceCreator
import com.google.gson.JsonParseException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * What a page reaches as `window.AndroidBridge`. Each call takes its options as JSON and a
 * callbackId, and is answered with a [BridgeResponse] (code 0 done, -1 failed) passed to the
 * page's `window.handleBridgeResponse`. Pages call in on a background thread.
 */
class AndroidJavaScriptBridge(
    private val activity: ComponentActivity,
    private val webView: WebView,
    private val storagePermissionDelegate: StoragePermissionDelegate,
    private val coroutineScope: CoroutineScope,
    private val context: Context,
) {
    // Gson fills only the fields a page sends; these instances give the others their defaults.
    private val gson: Gson = GsonBuilder()
        .registerTypeAdapter(
            NotificationOptions::class.java,
            InstanceCreator { NotificationOptions("", "") }
        )
        .registerTypeAdapter(SchemaOptions::class.java, InstanceCreator { SchemaOptions("") })
        .registerTypeAdapter(ShareOptions::class.java, InstanceCreator { ShareOptions("", "") })
        .registerTypeAdapter(WebviewOptions::class.java, InstanceCreator { WebviewOptions("") })
        .create()
    /**
     * Shows in-app notifications for showNotification, built on the activity that hosts this
     * bridge.
     */
    private val toastManager = NotificationToastManager(activity)
    /**
     * Builds poster files from a URL or from base64 text; save uses it through createFromRemote
     * and createFromBase64.
     */
    private val posterRepository = PosterRepository(context)
    /**
     * Writes a built poster to the gallery; it gets the storage permission delegate, which it may
     * need before writing.
     */
    private val posterSaver = PosterSaver(context, storagePermissionDelegate)

    /** A plain message for the page's developer (the injected bridge reports its handlers here). */
    @JavascriptInterface
    fun showAlert(message: String) {
        // Toasts must be shown from the UI thread, and interface calls arrive on a background
        // thread, so the toast is posted there.
        activity.runOnUiThread { Toast.makeText(context, message, Toast.LENGTH_SHORT).show() }
    }

    /**
     * Shows a notification with the page's title, content and duration, using a close label only
     * when closable is true and an empty label otherwise.
     */
    @JavascriptInterface
    fun showNotification(params: String, callbackId: String) {
        val options = parse(params, NotificationOptions::class.java, callbackId) ?: return
        toastManager.show(
            options.title,
            options.content,
            if (options.closable) "关闭" else "",
            null,
            options.duration.toLong()
        )
        // Success is reported as soon as the notification is handed over, without waiting for it
        // to close.
        respond(callbackId, 0, "success")
    }

    @JavascriptInterface
    fun saveImage(params: String, callbackId: String) {
        val options = parse(params, SaveImageOptions::class.java, callbackId) ?: return
        // base64 takes priority: when a page sends both base64 and url, the url is ignored. When
        // it sends neither, the url payload carries null data, and save answers -1 with "no image
        // data".
        val payload = if (options.base64 != null) {
            PosterPayload("base64", options.base64)
        } else {
            PosterPayload("url", options.url)
        }
        save(payload, options.showToast, callbackId)
    }

    @JavascriptInterface
    fun savePoster(params: String, callbackId: String) {
        // The page's own type and data are used as they are; a toast is always shown for this
        // call.
        val payload = parse(params, PosterPayload::class.java, callbackId) ?: return
        save(payload, true, callbackId)
    }

    /**
     * Opens a link (youyouai:// links in this app's DeepLinkActivity); when nothing can open it,
     * [SchemaOptions.fallback] loads in this page instead.
     */
    @JavascriptInterface
    fun openSchema(params: String, callbackId: String) {
        val options = parse(params, SchemaOptions::class.java, callbackId) ?: return
        // Both startActivity and WebView.loadUrl are run on the UI thread.
        activity.runOnUiThread {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(options.url))
                .putExtra("container_type", options.container_type)
            if (options.url.startsWith("youyouai://")) {
                intent.setPackage(context.packageName)
            }
            try {
                activity.startActivity(intent)
                // This is reached only when startActivity does not throw, so "success" means an
                // activity was found.
                respond(callbackId, 0, "success")
            } catch (error: ActivityNotFoundException) {
                // A fallback still answers code 0, with the message "fallback" so the page can
                // tell it apart from an opened link.
                val fallback = options.fallback
                if (fallback != null) {
                    webView.loadUrl(fallback)
                    respond(callbackId, 0, "fallback")
                } else {
                    respond(callbackId, -1, "no app for ${options.url}")
                }
            }
        }
    }

    /** Shares through the system share sheet; the platforms a page names are not told apart. */
    @JavascriptInterface
    fun share(params: String, callbackId: String) {
        val options = parse(params, ShareOptions::class.java, callbackId) ?: return
        val text = listOfNotNull(options.content, options.url).joinToString("\n")
        val send = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, options.title)
            .putExtra(Intent.EXTRA_TEXT, text)
        activity.runOnUiThread {
            activity.startActivity(Intent.createChooser(send, options.title))
            // The answer is sent once the chooser opens, so it cannot say which target the user
            // picked or whether they cancelled.
            respond(callbackId, 0, "success", ShareResult("system", true))
        }
    }

    /** Opens a page as a bottom sheet (mode "modal", modalHeight % high) or full screen. */
    @JavascriptInterface
    fun openWebview(params: String, callbackId: String) {
        val options = parse(params, WebviewOptions::class.java, callbackId) ?: return
        // modalHeight is a percentage turned into a fraction: 60 gives an EXTRA_HEIGHT of 0.6f.
        // Any mode other than "modal" goes to ActivityCenterActivity with the mode passed on.
        val intent = if (options.mode == "modal") {
            Intent(context, WebViewBottomSheetActivity::class.java)
                .putExtra("EXTRA_URL", options.url)
                .putExtra("EXTRA_HEIGHT", options.modalHeight / 100f)
        } else {
            ActivityCenterActivity.createIntent(context, options.url, options.showCloseButton, options.mode)
        }
        activity.runOnUiThread {
            activity.startActivity(intent)
            respond(callbackId, 0, "success")
        }
    }

    /**
     * Runs in the caller's coroutineScope, so the work ends if that scope is cancelled. The
     * network, decoding and writing happen on Dispatchers.IO, and the toast and answer come after
     * the work returns to the scope's dispatcher.
     */
    private fun save(payload: PosterPayload, showToast: Boolean, callbackId: String) {
        coroutineScope.launch {
            try {
                val poster: PosterFile = withContext(Dispatchers.IO) {
                    val data = payload.data ?: throw IllegalArgumentException("no image data")
                    // Only the exact type "url" downloads; any other type, "base64" included, is
                    // decoded as base64 text.
                    val file = if (payload.type == "url") {
                        createFromRemote(posterRepository, data)
                    } else {
                        createFromBase64(posterRepository, data)
                    }
                    // The poster is saved before the file is returned, so the success answer below
                    // comes only after the write finished.
                    savePoster(posterSaver, file)
                    file
                }
                if (showToast) {
                    Toast.makeText(context, "已保存到相册", Toast.LENGTH_SHORT).show()
                }
                // The page gets the saved file's name in data.fileName.
                respond(callbackId, 0, "success", mapOf("fileName" to poster.fileName))
            } catch (error: Exception) {
                if (showToast) {
                    Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show()
                }
                respond(callbackId, -1, error.message ?: "save failed")
            }
        }
    }

    /** The options in [params], or null after answering the page that they could not be read. */
    private fun <T> parse(params: String, type: Class<T>, callbackId: String): T? {
        // Gson's syntax errors extend JsonParseException, so malformed JSON lands here. An empty
        // or "null" params string yields null without throwing.
        val options = try {
            gson.fromJson(params, type)
        } catch (error: JsonParseException) {
            null
        }
        // Both a parse failure and a null result are answered with -1, so callers only need to
        // return on null.
        if (options == null) {
            respond(callbackId, -1, "invalid params")
        }
        return options
    }

    private fun respond(callbackId: String, code: Int, message: String, data: Any? = null) {
        val response = BridgeResponse(callbackId, code, message, data)
        val json = gson.toJson(response)
        // The guard leaves a page that has not defined handleBridgeResponse without an error; the
        // answer is then simply lost.
        val script = "window.handleBridgeResponse && window.handleBridgeResponse($json);"
        // evaluateJavascript must run on the WebView's thread, and respond is called from
        // background threads and coroutines.
        activity.runOnUiThread {
            webView.evaluateJavascript(script, BridgeResponseCallback(response))
        }
    }

    /**
     * Holds the name the WebView registers this bridge under.
     */
    companion object {
        /** The page's name for the bridge: `window.AndroidBridge`. */
        const val INTERFACE_NAME = "AndroidBridge"
    }
}
