/*
 * Supplies the two-argument (composer, change bits) bodies that Compose calls for several screens'
 * content, top app bars and back buttons, choosing the body by classId. Restart cases 0, 3 and 5
 * call a screen-level composable again with content. Top-bar cases 1, 8, 10, 12 and 14 build a
 * TopAppBar whose navigation icon is another WelcomeComposeLambda with the next classId and the
 * same content. The remaining cases draw an IconButton whose click handler is content, so a
 * callback given to a bar travels unchanged down to its back button. Every branch returns Unit.
 */
package com.cyderel.youyouai.presentation.auth

import androidx.compose.material3.AppBarKt
import androidx.compose.material3.CardKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.ThreadMap_jvmKt
import com.cyderel.youyouai.presentation.account.`ComposableSingletons$AccountManagementActivityKt`
import com.cyderel.youyouai.presentation.feedback.`ComposableSingletons$FeedbackActivityKt`
import com.cyderel.youyouai.presentation.privacy.PrivacyPolicyActivityKt
import com.cyderel.youyouai.presentation.screenshot.ScreenshotCleanupActivityKt
import com.cyderel.youyouai.ui.settings.ComposePreferenceUtilsKt

/**
 * 欢迎页及相关页面的 Compose 回调，按 classId 分派：
 * 重组整个页面、绘制顶部栏或绘制返回按钮。
 */
class WelcomeComposeLambda(val classId: Int, val content: Function0<Unit>) : Function2<Any?, Any?, Any?> {

    /**
     * Takes content first, discards the middle Int and forwards the other two to the primary
     * constructor, so WelcomeComposeLambda(c, 7, 3) behaves exactly like WelcomeComposeLambda(3,
     * c).
     */
    constructor(content: Function0<Unit>, ignored: Int, classId: Int) : this(classId, content)

    /**
     * Every branch requires p0 to be a ComposerImpl and p1 to be an Int; any other argument types
     * make the cast throw ClassCastException.
     */
    override fun invoke(p0: Any?, p1: Any?): Any? {
        when (classId) {
            0 -> {
                val composer = p0 as ComposerImpl
                p1 as Int
                // Restart path: p1 is cast but its bits are not used, and updateChangedFlags(1) is
                // passed instead, setting the low force bit so the callee recomposes rather than
                // comparing its arguments.
                WelcomeActivityKt.WelcomeScreen(content, composer, AnchoredGroupPath.updateChangedFlags(1))
            }

            1 -> {
                val composer = p0 as ComposerImpl
                val arg1 = p1 as Int
                // The low two bits of the change word equal 2 when nothing this body reads has
                // changed, and together with composer.skipping that lets the whole group be
                // skipped. Example: arg1 = 6 gives 6 and 3 = 2, so a skipping composer jumps to
                // the group end; arg1 = 3 gives 3 and the bar is drawn.
                if ((arg1 and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The icon body is remembered under a fixed key so recomposition reuses the
                    // same instance. It is classId 2, which draws an IconButton that calls this
                    // same content.
                    val navigationIcon = ThreadMap_jvmKt.rememberComposableLambda(
                        -624774046,
                        WelcomeComposeLambda(2, content),
                        composer
                    )
                    val expandedHeight = TopAppBarDefaults.TopAppBarExpandedHeight
                    // The bar colors come from topAppBarColors, with the surface color of the
                    // current LocalColorScheme as its first argument. The color is read through
                    // composer.consume, so the bar is recomposed when the theme's scheme changes.
                    val colors = TopAppBarDefaults.topAppBarColors_zjMxDiM(
                        (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).surface,
                        composer
                    )
                    // The final two Ints are the change and default masks. In 186 the bits for
                    // modifier, actions, expandedHeight and windowInsets are set, so those
                    // arguments fall back to their defaults, while the bit for colors is clear
                    // because colors is passed explicitly.
                    AppBarKt.TopAppBar_GHTll3U(
                        `ComposableSingletons$AccountManagementActivityKt`.`lambda$1233634016`,
                        null,
                        navigationIcon,
                        null,
                        0.0f,
                        null,
                        colors,
                        composer,
                        390,
                        186
                    )
                }
            }

            2 -> {
                val composer = p0 as ComposerImpl
                val arg1 = p1 as Int
                if ((arg1 and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val icon = `ComposableSingletons$AccountManagementActivityKt`.`_lambda$_437505985`
                    // content is the button's click handler, so tapping the icon runs whatever
                    // callback the enclosing bar received.
                    CardKt.IconButton(content, null, false, null, icon, composer, 196608)
                }
            }

            3 -> {
                val composer = p0 as ComposerImpl
                p1 as Int
                // Same restart pattern as case 0, applied to WelcomeActivityKt.NavigationBar.
                WelcomeActivityKt.NavigationBar(content, composer, AnchoredGroupPath.updateChangedFlags(1))
            }

            4 -> {
                val composer = p0 as ComposerImpl
                val arg1 = p1 as Int
                if ((arg1 and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val icon = `ComposableSingletons$FeedbackActivityKt`.`lambda$1695004321`
                    // Same IconButton pattern as case 2, using the icon held by
                    // ComposableSingletons$FeedbackActivityKt.
                    CardKt.IconButton(content, null, false, null, icon, composer, 196608)
                }
            }

            5 -> {
                val composer = p0 as ComposerImpl
                p1 as Int
                // Same restart pattern as case 0, applied to PrivacyPolicyScreen.
                PrivacyPolicyActivityKt.PrivacyPolicyScreen(content, composer, AnchoredGroupPath.updateChangedFlags(1))
            }

            6 -> {
                val composer = p0 as ComposerImpl
                val arg1 = p1 as Int
                if ((arg1 and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val icon = PrivacyPolicyActivityKt.`_lambda$_711604166`
                    // Same IconButton pattern, with the icon taken from PrivacyPolicyActivityKt.
                    CardKt.IconButton(content, null, false, null, icon, composer, 196608)
                }
            }

            7 -> {
                val composer = p0 as ComposerImpl
                val arg1 = p1 as Int
                if ((arg1 and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val icon = ScreenshotCleanupActivityKt.`_lambda$_2023691796`
                    // Same IconButton pattern, with the icon taken from
                    // ScreenshotCleanupActivityKt.
                    CardKt.IconButton(content, null, false, null, icon, composer, 196608)
                }
            }

            8 -> {
                val composer = p0 as ComposerImpl
                val arg1 = p1 as Int
                if ((arg1 and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val title = ComposePreferenceUtilsKt.`lambda$336993044`
                    // This bar pairs with classId 9 for its navigation icon, under a key of its
                    // own.
                    val navigationIcon = ThreadMap_jvmKt.rememberComposableLambda(
                        -937930602,
                        WelcomeComposeLambda(9, content),
                        composer
                    )
                    val expandedHeight = TopAppBarDefaults.TopAppBarExpandedHeight
                    // Same construction as case 1, except that the title comes from
                    // ComposePreferenceUtilsKt and the colors are built inline.
                    AppBarKt.TopAppBar_GHTll3U(
                        title,
                        null,
                        navigationIcon,
                        null,
                        0.0f,
                        null,
                        TopAppBarDefaults.topAppBarColors_zjMxDiM(
                            (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).surface,
                            composer
                        ),
                        composer,
                        390,
                        186
                    )
                }
            }

            9 -> {
                val composer = p0 as ComposerImpl
                val arg1 = p1 as Int
                if ((arg1 and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // This is the back button that case 8 embeds.
                    val icon = ComposePreferenceUtilsKt.`lambda$921118323`
                    CardKt.IconButton(content, null, false, null, icon, composer, 196608)
                }
            }

            10 -> {
                val composer = p0 as ComposerImpl
                val arg1 = p1 as Int
                if ((arg1 and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val title = ComposePreferenceUtilsKt.`_lambda$_1113508716`
                    // This bar pairs with classId 11 for its navigation icon.
                    val navigationIcon = ThreadMap_jvmKt.rememberComposableLambda(
                        -829523178,
                        WelcomeComposeLambda(11, content),
                        composer
                    )
                    val expandedHeight = TopAppBarDefaults.TopAppBarExpandedHeight
                    AppBarKt.TopAppBar_GHTll3U(
                        title,
                        null,
                        navigationIcon,
                        null,
                        0.0f,
                        null,
                        TopAppBarDefaults.topAppBarColors_zjMxDiM(
                            (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).surface,
                            composer
                        ),
                        composer,
                        390,
                        186
                    )
                }
            }

            11 -> {
                val composer = p0 as ComposerImpl
                val arg1 = p1 as Int
                if ((arg1 and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // This is the back button that case 10 embeds.
                    val icon = ComposePreferenceUtilsKt.`_lambda$_733689997`
                    CardKt.IconButton(content, null, false, null, icon, composer, 196608)
                }
            }

            // The default mask here is 250, which is 186 plus 64. The extra bit corresponds to the
            // seventh argument, colors, which is passed as null so the callee uses its own
            // default. The navigation icon of this bar is classId 13.
            12 -> {
                val composer = p0 as ComposerImpl
                val arg1 = p1 as Int
                if ((arg1 and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // 使用默认配色的顶部栏
                    AppBarKt.TopAppBar_GHTll3U(
                        ComposePreferenceUtilsKt.`_lambda$_1596350518`,
                        null,
                        ThreadMap_jvmKt.rememberComposableLambda(
                            1882569548,
                            WelcomeComposeLambda(13, content),
                            composer
                        ),
                        null,
                        0.0f,
                        null,
                        null,
                        composer,
                        390,
                        250
                    )
                }
            }

            13 -> {
                val composer = p0 as ComposerImpl
                val arg1 = p1 as Int
                if ((arg1 and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // This is the back button that case 12 embeds.
                    val icon = ComposePreferenceUtilsKt.`_lambda$_1247406039`
                    CardKt.IconButton(content, null, false, null, icon, composer, 196608)
                }
            }

            14 -> {
                val composer = p0 as ComposerImpl
                val arg1 = p1 as Int
                if ((arg1 and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val title = ComposePreferenceUtilsKt.`_lambda$_218099263`
                    // This bar pairs with classId 15. No case lists 15, so its icon is drawn by
                    // the else branch.
                    val navigationIcon = ThreadMap_jvmKt.rememberComposableLambda(
                        1976536515,
                        WelcomeComposeLambda(15, content),
                        composer
                    )
                    val expandedHeight = TopAppBarDefaults.TopAppBarExpandedHeight
                    AppBarKt.TopAppBar_GHTll3U(
                        title,
                        null,
                        navigationIcon,
                        null,
                        0.0f,
                        null,
                        TopAppBarDefaults.topAppBarColors_zjMxDiM(
                            (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).surface,
                            composer
                        ),
                        composer,
                        390,
                        186
                    )
                }
            }

            else -> {
                // Handles 15 and every classId not listed above, including negative values, by
                // drawing an IconButton with the icon from ComposePreferenceUtilsKt.
                val composer = p0 as ComposerImpl
                val arg1 = p1 as Int
                if ((arg1 and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val icon = ComposePreferenceUtilsKt.`lambda$452747744`
                    CardKt.IconButton(content, null, false, null, icon, composer, 196608)
                }
            }
        }
        // Composable bodies produce no value, so Unit satisfies the Any? return of Function2.
        return Unit
    }

}
