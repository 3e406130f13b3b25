package com.cyderel.youyouai.presentation.privacy

import android.content.Context
import android.os.Bundle
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.cyderel.youyouai.ui.compose.theme.AppTheme

/**
 * 隐私政策 / 平台条款与许可页面
 */
class PrivacyPolicyActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing extras fall back to the default privacy URL and title, so the page always has
        // something to load.
        val url = intent.getStringExtra("extra_url")
            ?: "https://app.example/privacy"
        val title = intent.getStringExtra("extra_title")
            ?: "平台条款与许可"
        setContent {
            AppTheme {
                PrivacyPolicyScreen(
                    url,
                    title,
                    { finish() },
                )
            }
        }
    }
}

/**
 * Shows url inside a Scaffold. Loading, error and WebView state are kept here so the top-bar
 * lambda and the content lambda share the same objects.
 */
@Composable
fun PrivacyPolicyScreen(url: String, title: String, onBack: () -> Unit) {
    // Loading starts true, so progress is shown before the page reports its first
    // start.
    val isLoading = remember { mutableStateOf(true) }
    val hasError = remember { mutableStateOf(false) }
    // Holds the WebView once the content creates it. It stays null until then, so
    // every reader has to null-check it.
    val webView = remember { mutableStateOf<WebView?>(null) }
    // Both lambdas get the same state instances. A retry from the bar and page callbacks
    // in the content therefore update one shared state.
    Scaffold(
        topBar = remember(title, onBack) { PrivacyPolicyTopBar(title, onBack, hasError, isLoading, webView) },
        content = remember(url) { PrivacyPolicyContent(url, webView, isLoading, hasError) },
    )
}

/**
 * Shared by the page client and the retry actions to flip isLoading.
 */
fun setFlag(mutableState: MutableState<Boolean>, value: Boolean) {
    mutableState.value = value
}

/**
 * Top bar with the page title, a back button and a reload button.
 */
private class PrivacyPolicyTopBar(
    private val title: String,
    private val onBack: () -> Unit,
    private val hasError: MutableState<Boolean>,
    private val isLoading: MutableState<Boolean>,
    private val webView: MutableState<WebView?>,
) : @Composable () -> Unit {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    override fun invoke() {
        TopAppBar(
            title = { Text(text = title) },
            navigationIcon = {
                IconButton(onClick = onBack) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                }
            },
            actions = {
                IconButton(onClick = remember { PrivacyRetryAction(hasError, isLoading, webView) }) {
                    Icon(Icons.Filled.Refresh, contentDescription = null)
                }
            },
            colors = TopAppBarDefaults.topAppBarColors(containerColor = MaterialTheme.colorScheme.surface),
        )
    }
}

/**
 * Web page content with loading and error states
 */
private class PrivacyPolicyContent(
    private val url: String,
    private val webView: MutableState<WebView?>,
    private val isLoading: MutableState<Boolean>,
    private val hasError: MutableState<Boolean>,
) : @Composable (PaddingValues) -> Unit {
    @Composable
    override fun invoke(padding: PaddingValues) {
        Box(modifier = Modifier.fillMaxSize().padding(padding)) {
            // The view factory is rebuilt whenever url changes. The three state holders it
            // also captures stay the same instances across recompositions.
            val viewFactory = remember(url) { PrivacyWebViewFactory(url, webView, isLoading, hasError) }
            AndroidView(factory = viewFactory, modifier = Modifier.fillMaxSize())
            // The loading layer sits above the WebView in the same Box. It is centered
            // with 16 padding and 16 spacing between the indicator and the text.
            if (isLoading.value) {
                // Loading indicator
                Box(modifier = Modifier.fillMaxSize().padding(16.dp), contentAlignment = Alignment.Center) {
                    Column(
                        verticalArrangement = Arrangement.spacedBy(16.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(48.dp),
                            color = MaterialTheme.colorScheme.primary,
                        )
                        Text(
                            text = "\u52a0\u8f7d\u4e2d...",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    }
                }
            }
            // The error layer shows only while loading is false, so the spinner and the
            // error never appear together even if both flags are set.
            if (hasError.value && !isLoading.value) {
                // Error message with a retry button
                Box(modifier = Modifier.fillMaxSize().padding(32.dp), contentAlignment = Alignment.Center) {
                    Column(
                        verticalArrangement = Arrangement.spacedBy(16.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Icon(
                            Icons.Filled.Refresh,
                            contentDescription = null,
                            modifier = Modifier.size(64.dp),
                            tint = MaterialTheme.colorScheme.error.copy(alpha = 0.6f),
                        )
                        Text(
                            text = "\u52a0\u8f7d\u5931\u8d25",
                            color = MaterialTheme.colorScheme.onSurface,
                            style = MaterialTheme.typography.titleMedium,
                        )
                        Text(
                            text = "\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5\u540e\u91cd\u8bd5",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodySmall,
                        )
                        // Built once. It captures the error, loading and web view states.
                        val onRetry = remember { PrivacyRetryAction(hasError, isLoading, webView) }
                        Button(
                            onClick = onRetry,
                            colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary),
                        ) {
                            Text("重试")
                        }
                    }
                }
            }
        }
    }
}

/**
 * Creates the page's WebView: its client copies the page lifecycle into the screen's state, and
 * the view is kept so that retry can reload it.
 */
private class PrivacyWebViewFactory(
    private val url: String,
    private val webView: MutableState<WebView?>,
    private val isLoading: MutableState<Boolean>,
    private val hasError: MutableState<Boolean>,
) : (Context) -> WebView {
    override fun invoke(context: Context): WebView = WebView(context).also {
        it.webViewClient = PrivacyWebViewClient(isLoading, hasError)
        webView.value = it
        it.loadUrl(url)
    }
}

/**
 * Retry action. It clears the error, marks loading and reloads the stored WebView.
 */
private class PrivacyRetryAction(
    private val hasError: MutableState<Boolean>,
    private val isLoading: MutableState<Boolean>,
    private val webView: MutableState<WebView?>,
) : () -> Unit {
    override fun invoke() {
        // The error is cleared before reloading so the error state drops at once, without
        // waiting for onPageStarted.
        hasError.value = false
        setFlag(isLoading, true)
        // If no WebView exists yet, only the two flags change.
        webView.value?.reload()
    }
}
