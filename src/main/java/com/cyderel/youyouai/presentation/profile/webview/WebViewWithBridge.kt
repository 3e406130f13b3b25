/*
 * Hosts a web page inside Compose through an Android WebView that exposes a native JavaScript
 * interface, and wraps it in a modal bottom sheet. WebViewWithBridge builds the WebView once per
 * renderKey value, and its WebViewClient callbacks write the loading, error and message state that
 * the Box reads to stack LoadingOverlay or ErrorOverlay over the page. When a page finishes on the
 * same host and port as the start URL, injectApiV2BridgeWithToken runs a script that installs
 * window.__YOUYOU_BRIDGE__ and a fetch interceptor built from the current access token, and then
 * the page's ready hook is called. isSameOrigin decides both that injection and which main-frame
 * navigations stay inside the WebView; pages of other origins are sent out through an ACTION_VIEW
 * intent.
 */
package com.cyderel.youyouai.presentation.profile.webview

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.lifecycleScope
import com.cyderel.youyouai.presentation.profile.StoragePermissionDelegate
import kotlinx.coroutines.CoroutineScope

/**
 * WebView with JavaScript Bridge
 * 
 * Provides bidirectional communication between web page and Android App
 */
@SuppressLint("SetJavaScriptEnabled")
@Composable
fun WebViewWithBridge(
    url: String,
    modifier: Modifier = Modifier,
    activity: ComponentActivity,
    storagePermissionDelegate: StoragePermissionDelegate,
    coroutineScope: CoroutineScope,
    onBackPressed: (() -> Unit)? = null,
    enableTokenInjection: Boolean = true
) {
    // State management
    var isLoading by remember { mutableStateOf(true) }
    // WebView callbacks write the flags below; because they are Compose state, each write
    // recomposes the Box and shows or hides the overlays.
    var hasError by remember { mutableStateOf(false) } // Start with no error
    // Every path here that sets hasError to true also overwrites this text, so the error overlay
    // shows the text of that failure.
    var errorMessage by remember { mutableStateOf(url) }
    // Holds the live instance so the dispose cleanup, the render-crash teardown and the retry
    // button can reach it; null means there is no usable WebView, as after the render process
    // died.
    var webView by remember { mutableStateOf<WebView?>(null) }
    // Changing this value changes the key around AndroidView, which drops the old view and runs
    // the factory again to build a fresh WebView. Example: after a render crash webView is null,
    // so retry moves renderKey from 0 to 1 and a new instance loads url.
    var renderKey by remember { mutableStateOf(0) }
    
    // Cleanup on dispose
    DisposableEffect(Unit) {
        // Runs when this composable leaves composition and reads webView at that moment, so a
        // WebView rebuilt after a renderKey change is the one torn down.
        onDispose {
            // This is null after a render crash, because that path has already destroyed the
            // instance and cleared the reference.
            webView?.apply {
                clearCache(true)
                clearHistory()
                // destroy has to come last, because no other WebView method may be called after
                // it.
                destroy()
            }
        }
    }
    
    // Handle back button
    onBackPressed?.let { callback ->
        BackHandler { callback() }
    }
    
    // The overlays are drawn after the WebView in the same Box, so they sit on top of the page
    // while they are shown.
    Box(modifier = modifier) {
        // WebView
        key(renderKey) { AndroidView(
            modifier = Modifier.fillMaxSize(),
            factory = { context ->
                val startUrl = url
                var mainFrameUrl: String? = startUrl
                WebView(context).apply {
                    // Layer type for performance
                    setLayerType(View.LAYER_TYPE_HARDWARE, null)
                    
                    // JavaScript and DOM storage have to be on for the injected bridge script and
                    // for the page's own handler functions to run.
                    settings.apply {
                        javaScriptEnabled = true
                        javaScriptCanOpenWindowsAutomatically = true
                        setSupportMultipleWindows(true)
                        domStorageEnabled = true
                        databaseEnabled = true
                        allowFileAccess = true
                        allowContentAccess = true
                        setSupportZoom(true)
                        builtInZoomControls = true
                        displayZoomControls = false
                        cacheMode = WebSettings.LOAD_DEFAULT
                        // Lets page media start playing without a user tap.
                        mediaPlaybackRequiresUserGesture = false
                        
                        // Mixed content mode
                        mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                        
                        // Respect system theme (supports dark/light mode)
                        forceDark = WebSettings.FORCE_DARK_AUTO
                        
                        // User agent
                        val defaultUserAgent = userAgentString
                        // Appends a marker to the stock user agent so the server or page script
                        // can tell that requests come from this app. The default string stays in
                        // front, so normal browser detection still works.
                        userAgentString = "$defaultUserAgent YouYouAI-Android"
                    }
                    
                    // Register JavaScript Bridge
                    addJavascriptInterface(
                        AndroidJavaScriptBridge(
                            activity = activity,
                            webView = this,
                            storagePermissionDelegate = storagePermissionDelegate,
                            coroutineScope = coroutineScope,
                            context = context
                        ),
                        AndroidJavaScriptBridge.INTERFACE_NAME
                    )
                    
                    // WebViewClient
                    webViewClient = object : WebViewClient() {
                        // Fires at the start of each main-frame load. Recording its URL lets
                        // onReceivedError tell a main-frame failure from a sub-resource one, and
                        // clearing hasError hides an earlier error as soon as a new load begins.
                        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                            super.onPageStarted(view, url, favicon)
                            mainFrameUrl = url
                            isLoading = true
                            hasError = false
                        }
                        
                        // Runs after every finished page, so the bridge script is injected again
                        // on each navigation. This is needed because a new document starts with
                        // fresh JavaScript state.
                        override fun onPageFinished(view: WebView?, url: String?) {
                            super.onPageFinished(view, url)
                            // The spinner is cleared before injection, so it hides even if the
                            // script below fails.
                            isLoading = false
                            
                            // Inject JavaScript bridge if token is available and the page shares the origin of the loaded URL
                            if (enableTokenInjection && isSameOrigin(startUrl, url)) {
                                view?.let { injectApiV2BridgeWithToken(it, context) }
                            }
                            
                            // Notify web page that bridge is ready
                            view?.evaluateJavascript(
                                "if (window.notifyAndroidBridgeReady) { window.notifyAndroidBridgeReady(); }",
                                null
                            )
                        }
                        
                        // This older overload gets the failing URL as a string, which the check
                        // below compares with the tracked main-frame URL.
                        @Suppress("DEPRECATION")
                        override fun onReceivedError(
                            view: WebView?,
                            errorCode: Int,
                            description: String?,
                            failingUrl: String?
                        ) {
                            // In the condition below, url is the composable's own parameter,
                            // because this overload has no url parameter. A null failingUrl is
                            // counted as a main-frame failure.
                            super.onReceivedError(view, errorCode, description, failingUrl)
                            
                            // Only show error for main frame failures
                            if (failingUrl == mainFrameUrl || failingUrl == url || failingUrl == null) {
                                isLoading = false
                                hasError = true
                                // Falls back to a fixed text when WebView gives no description.
                                errorMessage = description ?: "加载失败"
                                android.util.Log.e("WebView", "❌ Main frame error ($errorCode): $description")
                            } else {
                                // Sub-resource failures - just warn, don't block
                                android.util.Log.w("WebView", "⚠️ Sub-resource failed ($errorCode): $failingUrl - $description")
                            }
                        }
                        
                        // Called for each navigation request. Returning false lets WebView load
                        // the page; returning true means this code has handled it.
                        override fun shouldOverrideUrlLoading(
                            view: WebView?,
                            request: WebResourceRequest?
                        ): Boolean {
                            // A missing request or URL is left to WebView's default loading.
                            val target = request?.url ?: return false
                            // Frames load in the WebView. A page of another origin opens in the system
                            // instead, so only the sheet's own pages reach the bridge.
                            if (!request.isForMainFrame) return false
                            // Same-origin main-frame pages load in place. Recording the target
                            // before onPageStarted lets an error for that load also count as a
                            // main-frame failure.
                            if (isSameOrigin(startUrl, target.toString())) {
                                mainFrameUrl = target.toString()
                                return false
                            }
                            // Any other origin goes to whatever app handles ACTION_VIEW for that
                            // URI. runCatching swallows the failure when no such app exists, such
                            // as an ActivityNotFoundException.
                            runCatching { activity.startActivity(Intent(Intent.ACTION_VIEW, target)) }
                            // Returning true stops the WebView from navigating whether or not the
                            // external launch worked, so the sheet stays on its current page.
                            return true
                        }
                        
                        // Handle SSL errors
                        @Suppress("DEPRECATION")
                        override fun onReceivedSslError(
                            view: WebView?,
                            handler: android.webkit.SslErrorHandler?,
                            error: android.net.http.SslError?
                        ) {
                            // Never bypass SSL errors
                            handler?.cancel()
                            // Cancelling the handler aborts the load, and the overlay then shows
                            // an SSL verification message.
                            hasError = true
                            errorMessage = "SSL 证书验证失败"
                            android.util.Log.e("WebView", "SSL error: $error")
                        }
                        
                        // Handle render process gone (crash)
                        override fun onRenderProcessGone(
                            view: WebView?,
                            detail: android.webkit.RenderProcessGoneDetail?
                        ): Boolean {
                            // A WebView whose renderer died cannot be used again, so it is
                            // destroyed and the state is reset. The next retry then finds webView
                            // null and bumps renderKey instead of calling reload.
                            android.util.Log.e("WebView", "Render process gone")
                            isLoading = false
                            hasError = true
                            errorMessage = "页面意外崩溃，请重试"
                            
                            // Cleanup
                            webView?.destroy()
                            // Clearing the reference also keeps onDispose from destroying the same
                            // instance a second time.
                            webView = null
                            
                            // Returning true tells the system the app has dealt with the lost
                            // renderer, so the app process is not killed along with it.
                            return true // Handled
                        }
                    }
                    
                    // WebChromeClient for console logs
                    webChromeClient = object : WebChromeClient() {
                        override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                            // Page console output goes to logcat under the WebViewConsole tag.
                            // This includes the bridge and verification logs from the injected
                            // scripts.
                            android.util.Log.d(
                                "WebViewConsole",
                                "${consoleMessage?.message()} -- From line ${consoleMessage?.lineNumber()} of ${consoleMessage?.sourceId()}"
                            )
                            // Returning true marks the message as handled by this client.
                            return true
                        }
                        
                        // File upload is not supported
                        override fun onShowFileChooser(
                            webView: WebView?,
                            filePathCallback: ValueCallback<Array<Uri>>?,
                            fileChooserParams: FileChooserParams?
                        ): Boolean {
                            // Returning false leaves the request to WebView's default handling,
                            // and filePathCallback is never invoked here.
                            return false
                        }
                    }
                    
                    // This is assigned before loadUrl, so the retry button and the dispose cleanup
                    // can reach the instance even if the first load fails at once.
                    webView = this
                    
                    // Load URL
                    loadUrl(url)
                }
            }
        ) }
        
        // Loading indicator
        if (isLoading) {
            // Shown from creation until onPageFinished, a main-frame error or a render crash sets
            // isLoading to false.
            LoadingOverlay()
        }
        
        // Error state
        if (hasError) {
            // Retry clears the error and shows the spinner. It then reloads the existing WebView,
            // or, when the render-crash path left none, bumps renderKey so the factory builds a
            // new WebView that loads url from the start.
            ErrorOverlay(
                message = errorMessage,
                onRetry = {
                    hasError = false
                    isLoading = true
                    if (webView == null) renderKey++ else webView?.reload()
                }
            )
        }
    }
}

/**
 * Whether the page URL has the same host and port as the loaded URL
 */
private fun isSameOrigin(baseUrl: String, pageUrl: String?): Boolean {
    // A null page URL never counts as the same origin, so token injection stays off for it.
    if (pageUrl == null) return false
    val base = Uri.parse(baseUrl)
    val page = Uri.parse(pageUrl)
    val schemeMatches = base.scheme.equals(page.scheme, ignoreCase = true) ||
        "https".equals(page.scheme, ignoreCase = true)
    return schemeMatches &&
        base.host != null &&
        base.host.equals(page.host, ignoreCase = true) &&
        base.port == page.port
}

/**
 * Inject JavaScript Bridge with current token
 */
private fun injectApiV2BridgeWithToken(webView: WebView, context: Context) {
    // Get current token
    val tokenProvider = TokenProvider.getInstance(context)
    // getAccessToken is called on every page finish, not once per WebView, so each injection uses
    // whatever it returns at that moment. The header snippet is spliced into the script as a
    // JavaScript expression and walked with forEach into a plain object with lower-cased keys.
    val accessToken = tokenProvider.getAccessToken()
    
    // Generate injection snippets
    val customHeaders = tokenProvider.generateCustomHeadersSnippet()
    // Any literal "headers: " plus snippet text in the interceptor is replaced by headersObj, so
    // the interceptor sends the converted object. The script also defines __YOUYOU_BRIDGE__, whose
    // methods forward to window.handle* functions only when the page has defined them. Its
    // sendMessageToAndroid routes three actions, parsing string JSON first, and shows everything
    // else through AndroidBridge.showAlert. It also defines checkBridgeHandlers, which reports how
    // many of seven handlers exist.
    val fetchInterceptor = generateFetchInterceptorSnippet(accessToken)
    
    // Complete injection script
    val injectionScript = """
        // 🔐 Layer 3: Web Page Interface - 让 Android App 能调用到后
        // File: docs/API_WebView_Integration_Guide_v2.md
        
        (function() {
            // Store bridge on window object
            window.__YOUYOU_BRIDGE__ = {
                // Layer 3: Web Page Interface functions (for Android App to call)
                setCustomRequestHeaders: function(data) { 
                    if (window.handleSetCustomRequestHeaders) {
                        window.handleSetCustomRequestHeaders(data);
                    }
                },
                setUserInfo: function(data) { if (window.handleSetUserInfo) window.handleSetUserInfo(data); },
                clearSessionData: function() { if (window.handleClearSessionData) window.handleClearSessionData(); },
                showToast: function(data) { if (window.handleShowToast) window.handleShowToast(data); },
                paymentSuccess: function(data) { if (window.handlePaymentSuccess) window.handlePaymentSuccess(data); },
                paymentFailed: function(data) { if (window.handlePaymentFailed) window.handlePaymentFailed(data); },
                normalizeResponse: function(data) { if (window.handleNormalizeResponse) window.handleNormalizeResponse(data); },
                onCopySuccess: function(message) { if (window.handleCopySuccess) window.handleCopySuccess(message); },
                onCopyError: function(message) { if (window.handleCopyError) window.handleCopyError(message); },
                isAppWebView: function() { return true; },
                // Generic method to call Android bridge (for handlers expecting this interface)
                sendMessageToAndroid: function(action, dataJson) {
                    console.log('[YouYouBridge] sendMessageToAndroid called:', action, dataJson);
                    // If handler exists, call it
                    if (window.handleSetCustomRequestHeaders && action === 'setCustomRequestHeaders') {
                        window.handleSetCustomRequestHeaders(typeof dataJson === 'string' ? JSON.parse(dataJson) : dataJson);
                    } else if (window.handleSetUserInfo && action === 'setUserInfo') {
                        window.handleSetUserInfo(typeof dataJson === 'string' ? JSON.parse(dataJson) : dataJson);
                    } else if (window.handleShowToast && action === 'showToast') {
                        window.handleShowToast(typeof dataJson === 'string' ? JSON.parse(dataJson) : dataJson);
                    } else {
                        if (window.AndroidBridge) {
                            window.AndroidBridge.showAlert('[YouYouBridge] ' + action + ': ' + (typeof dataJson === 'string' ? dataJson : JSON.stringify(dataJson)));
                        }
                    }
                }
            };
            
            // Helper function for Layer 3: Web Page Interface (for web pages)
            // Checks if all bridge handlers are available
            window.checkBridgeHandlers = function() {
                var handlers = {
                    handleSetCustomRequestHeaders: typeof window.handleSetCustomRequestHeaders === 'function',
                    handleSetUserInfo: typeof window.handleSetUserInfo === 'function',
                    handleClearSessionData: typeof window.handleClearSessionData === 'function',
                    handleShowToast: typeof window.handleShowToast === 'function',
                    handleNormalizeResponse: typeof window.handleNormalizeResponse === 'function',
                    handleCopySuccess: typeof window.handleCopySuccess === 'function',
                    handleCopyError: typeof window.handleCopyError === 'function'
                };
                var availableCount = Object.keys(handlers).filter(function(key) { return handlers[key]; }).length;
                var totalCount = Object.keys(handlers).length;
                
                if (availableCount === 0) {
                    if (window.AndroidBridge) {
                        window.AndroidBridge.showAlert('[YouYouBridge] ❌ Error: No bridge handlers found');
                    }
                    return false;
                } else if (availableCount < totalCount) {
                    var missing = Object.keys(handlers).filter(function(key) { return !handlers[key]; });
                    if (window.AndroidBridge) {
                        window.AndroidBridge.showAlert('[YouYouBridge] ⚠️  ' + availableCount + '/' + totalCount + ' handlers available');
                    }
                    return true;
                } else {
                    if (window.AndroidBridge) {
                        window.AndroidBridge.showAlert('[YouYouBridge] ✅ All ' + totalCount + ' handlers available');
                    }
                    return true;
                }
            };
            
            // 🚀 API v2 Integration: Inject required headers into fetch requests
            // Convert Headers to plain object to work around Android WebView limitations
            var headersObj = {};
            try {
                ${customHeaders}.forEach(function(value, key) {
                    headersObj[key.toLowerCase()] = value;
                });
                console.log('[YouYouBridge] Headers converted to object:', headersObj);
            } catch (e) {
                console.error('[YouYouBridge] Error converting Headers to object:', e);
            }
            
            ${fetchInterceptor.replace("headers: ${customHeaders}", "headers: headersObj")}
            
            // Notify that bridge is ready
            console.log('[YouYouBridge] Bridge initialized and verified');
            
            // 🔍 Verify bridge methods are available
            if (window.__YOUYOU_BRIDGE__ && typeof window.__YOUYOU_BRIDGE__.showToast === 'function') {
                console.log('[YouYouBridge] ✅ showToast method verified and available');
                // Also check normalizeResponse
                if (typeof window.__YOUYOU_BRIDGE__.normalizeResponse === 'function') {
                    console.log('[YouYouBridge] ✅ normalizeResponse method verified');
                }
            } else {
                console.error('[YouYouBridge] ❌ showToast method NOT available!');
            }
            
            if (window.handleNotifyAndroidBridgeReady) {
                window.handleNotifyAndroidBridgeReady();
            }
        })();
    """.trimIndent()
    
    // Inject into WebView
    webView.evaluateJavascript(injectionScript) { result ->
        if (result == null || result == "null") {
            // The script is a self-invoking function with no return value, and evaluateJavascript
            // reports undefined as the string "null". Any other result is treated as a failed
            // injection.
            android.util.Log.d("WebViewBridge", "✅ Bridge injected successfully")
            
            // Verify bridge was actually set
            val verifyScript = """
                console.log('[VERIFY] Checking bridge...');
                if (window.__YOUYOU_BRIDGE__) {
                    console.log('[VERIFY] ✅ Bridge exists on window');
                    if (typeof window.__YOUYOU_BRIDGE__.showToast === 'function') {
                        console.log('[VERIFY] ✅ showToast is available');
                    } else {
                        console.error('[VERIFY] ❌ showToast NOT found');
                    }
                    if (typeof window.__YOUYOU_BRIDGE__.isAppWebView === 'function') {
                        console.log('[VERIFY] ✅ isAppWebView is available');
                    } else {
                        console.error('[VERIFY] ❌ isAppWebView NOT found');
                    }
                    if (typeof window.__YOUYOU_BRIDGE__.paymentSuccess === 'function') {
                        console.log('[VERIFY] ✅ paymentSuccess is available');
                    } else {
                        console.error('[VERIFY] ❌ paymentSuccess NOT found');
                    }
                } else {
                    console.error('[VERIFY] ❌ Bridge NOT found on window');
                }
                "done"
            """.trimIndent()
            
            // The verification script ends with the expression "done", which comes back
            // JSON-encoded with quotes, so it is compared against "\"done\"". The script only
            // writes to the console and changes nothing on the page.
            webView.evaluateJavascript(verifyScript) { verifyResult ->
                if (verifyResult == "\"done\"" || verifyResult == null) {
                    android.util.Log.d("WebViewBridge", "✅ Bridge verification completed")
                } else {
                    android.util.Log.w("WebViewBridge", "⚠️  Verification result: $verifyResult")
                }
            }
        } else {
            // A failure is only logged here; the next onPageFinished attempts the injection again.
            android.util.Log.e("WebViewBridge", "❌ Failed to inject bridge: $result")
        }
    }
}

/**
 * Loading overlay
 */
@Composable
fun LoadingOverlay() {
    // Fills the parent inside a padding and centres a spinner with a label. It has no background,
    // so the page underneath stays visible.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        contentAlignment = Alignment.Center
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            CircularProgressIndicator()
            Text(
                text = "加载中...",
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }
}

/**
 * Error overlay
 */
@Composable
fun ErrorOverlay(
    message: String,
    onRetry: () -> Unit
) {
    // Uses the same centred layout as the loading overlay, with a fixed title, the caller's
    // failure text and a button wired to onRetry.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp),
        contentAlignment = Alignment.Center
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = "加载失败",
                style = MaterialTheme.typography.titleMedium,
                color = MaterialTheme.colorScheme.error
            )
            // Shows the errorMessage from WebViewWithBridge: WebView's description, the SSL text
            // or the render-crash text.
            Text(
                text = message,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
            Button(
                onClick = onRetry,
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.primary
                )
            ) {
                Text("重试")
            }
        }
    }
}

/**
 * WebView Bottom Sheet Content
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WebViewBottomSheetContent(
    hostActivity: WebViewBottomSheetActivity,
    url: String,
    heightRatio: Float,
    onDismiss: () -> Unit,
    activity: ComponentActivity,
    storagePermissionDelegate: StoragePermissionDelegate
) {
    // Skipping the partial state makes the sheet open straight to fully expanded and dismiss in
    // one step.
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true
    )
    
    // onDismiss handles the sheet's own dismiss request and, passed below as onBackPressed, the
    // back button too.
    androidx.compose.material3.ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp),
        containerColor = MaterialTheme.colorScheme.surface,
        dragHandle = null
    ) {
        // heightRatio is a fraction of the available height; for example, 0.8 gives the web
        // content 80% of it.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(heightRatio)
        ) {
            // WebView with Bridge - keyed by URL to prevent reload on height change
            key(url) {
                // The key rebuilds WebViewWithBridge, with a fresh WebView and fresh state, only
                // when url changes. A new heightRatio just resizes the Box around the same
                // instance. lifecycleScope ties the bridge's coroutines to the host activity's
                // lifecycle.
                WebViewWithBridge(
                    url = url,
                    modifier = Modifier.fillMaxSize(),
                    activity = activity,
                    storagePermissionDelegate = storagePermissionDelegate,
                    coroutineScope = hostActivity.lifecycleScope,
                    onBackPressed = onDismiss,
                    enableTokenInjection = true
                )
            }
        }
    }
}
