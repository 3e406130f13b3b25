/*
 * Renders one of five small composables chosen by variant, each built from the same captured text
 * and onClick. Variant 0 shows an icon button only when text is non-empty, and 1 a top app bar
 * titled by text with onClick on its navigation icon. Variant 2 shows the web view error overlay,
 * 3 a filled button and any other value an outlined button labelled by text. The public
 * constructors only reorder their arguments into the private one.
 */
package com.cyderel.youyouai.presentation.contacts

import androidx.compose.material3.AppBarKt
import androidx.compose.material3.CardKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.ThreadMap_jvmKt
import com.cyderel.youyouai.presentation.auth.WelcomeActivityKtExternalSyntheticLambda1
import com.cyderel.youyouai.presentation.profile.webview.WebViewWithBridgeKt
import com.cyderel.youyouai.ui.components.CustomToastKtExternalSyntheticLambda1
import com.cyderel.youyouai.ui.components.VersionUpdatePromptKtExternalSyntheticLambda3
import kotlin.jvm.functions.Function2

// Compose lambda / Function 类
class ContactsScreenKtExternalSyntheticLambda29 private constructor(val variant: Int, val text: String, val onClick: () -> Unit) : Function2<Any?, Any?, Any> {

    // Always builds the error overlay variant; the passed variant is ignored.
    constructor(text: String, onClick: () -> Unit, ignoredVariant: Int) : this(2, text, onClick)

    /**
     * The marker byte only gives this constructor a signature distinct from the three-argument one
     * above; its value is dropped and variant is kept as given.
     */
    constructor(text: String, onClick: () -> Unit, variant: Int, marker: Byte) : this(variant, text, onClick)

    /**
     * Takes onClick first and passes variant through unchanged, so callers can reach every branch
     * of invoke.
     */
    constructor(onClick: () -> Unit, text: String, variant: Int) : this(variant, text, onClick)

    override fun invoke(composerArg: Any?, changedArg: Any?): Any {
        when (variant) {
            0 -> {
                val composer = composerArg as ComposerImpl
                // Low two bits equal to 2 mean no argument changed, and together with
                // composer.skipping the whole body is skipped. For example changedArg 6 gives 6
                // and 3 = 2 and may skip, while 7 gives 3 and recomposes.
                if (((changedArg as Int) and 0x3) == 0x2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    if (text.isNotEmpty()) {
                        // Each branch opens a replace group with its own key, so the single
                        // composer.end(false) below closes whichever one was started, and Compose
                        // can tell the two shapes apart when text switches between empty and
                        // non-empty.
                        composer.startReplaceGroup(-786772624)
                        val content = ContactsScreenKt.`_lambda$_56748756`
                        CardKt.IconButton(onClick, null, false, null, content, composer, 196608, 30)
                    } else {
                        composer.startReplaceGroup(-807055490)
                    }
                    composer.end(false)
                }
                return Unit
            }
            1 -> {
                val composer = composerArg as ComposerImpl
                if (((changedArg as Int) and 0x3) == 0x2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The title and navigation icon are remembered composable lambdas under fixed
                    // keys, so they are kept across recompositions instead of being rebuilt each
                    // time.
                    val title = ThreadMap_jvmKt.rememberComposableLambda(81456753,
                        VersionUpdatePromptKtExternalSyntheticLambda3(text, 4), composer)
                    val navigationIcon = ThreadMap_jvmKt.rememberComposableLambda(79622387,
                        WelcomeActivityKtExternalSyntheticLambda1(8, onClick), composer)
                    val expandedHeight = TopAppBarDefaults.TopAppBarExpandedHeight
                    // The container color is read from the surface color of the current
                    // LocalColorScheme, so the bar follows the active theme.
                    AppBarKt.TopAppBar_GHTll3U(title, null, navigationIcon, null, 0.0f, null,
                        TopAppBarDefaults.topAppBarColors_zjMxDiM((composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).surface,
                            composer), composer, 390, 186)
                }
                return Unit
            }
            2 -> {
                val composer = composerArg as ComposerImpl
                // Unlike the other variants this one has no skip check and calls ErrorOverlay on
                // every invocation.
                WebViewWithBridgeKt.ErrorOverlay(text, onClick, composer, AnchoredGroupPath.updateChangedFlags(49))
                return Unit
            }
            3 -> {
                val composer = composerArg as ComposerImpl
                if (((changedArg as Int) and 0x3) == 0x2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val content = ThreadMap_jvmKt.rememberComposableLambda(1079164479,
                        CustomToastKtExternalSyntheticLambda1(text, 5), composer)
                    CardKt.Button(onClick, null, false, null, null, null, null, null, content, composer, 805306368, 510)
                }
                return Unit
            }
            else -> {
                val composer = composerArg as ComposerImpl
                if (((changedArg as Int) and 0x3) == 0x2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val content = ThreadMap_jvmKt.rememberComposableLambda(134310843,
                        CustomToastKtExternalSyntheticLambda1(text, 6), composer)
                    CardKt.OutlinedButton(onClick, null, false, null, null, null, null, content, composer, 805306368)
                }
                return Unit
            }
        }
    }
}
