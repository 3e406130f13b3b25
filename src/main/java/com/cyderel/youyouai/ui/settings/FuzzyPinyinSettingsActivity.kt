/*
 * Shows a Compose screen for the fuzzy pinyin flags, backed by a daemon connection that is opened
 * the first time the content composes. A single state object holds the connection, the stored flag
 * preference and the composition's coroutine scope. It loads on first composition and persists to
 * the preference when the composition is disposed. onDestroy disconnects with the same name, and
 * only if the connection was actually opened.
 */
package com.cyderel.youyouai.ui.settings

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import com.cyderel.youyouai.daemon.FcitxDaemon
import com.cyderel.youyouai.data.prefs.AppPrefs
import com.cyderel.youyouai.ui.compose.theme.AppTheme

class FuzzyPinyinSettingsActivity : ComponentActivity() {
  /**
   * Class name plus hash code gives a per-instance name that is used for both connect and
   * disconnect.
   */
  private val connectionName by lazy { "${javaClass.name}@${hashCode()}" }
  /**
   * A Lazy object is kept instead of a delegated property, so onDestroy can query isInitialized.
   */
  private val connectionDelegate = lazy { FcitxDaemon.connect(connectionName) }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    enableEdgeToEdge()
    setContent {
      AppTheme {
        val fcitx = connectionDelegate.value
        val scope = rememberCoroutineScope()
        val prefs = remember { AppPrefs.getInstance().internal.pinyinFuzzyFlags }
        // remember keeps the same state object, and its loaded flags, across recompositions.
        val state = remember { FuzzyPinyinSettingsState(fcitx, prefs, scope) }

        // 首次组合时加载当前模糊音配置
        LaunchedEffect(Unit) { state.load() }
        // 离开组合时持久化模糊音勾选
        DisposableEffect(prefs) { onDispose { state.persist(prefs) } }

        FuzzyPinyinSettingsRoute(state, onBack = { finish() })
      }
    }
  }

  override fun onDestroy() {
    if (connectionDelegate.isInitialized()) FcitxDaemon.disconnect(connectionName)
    super.onDestroy()
  }
}
