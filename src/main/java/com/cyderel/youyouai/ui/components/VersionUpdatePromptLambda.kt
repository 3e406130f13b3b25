/*
 * Draws a single text label inside a Compose row or lazy item scope, with classId choosing the
 * branch: 0 through 11 each have their own label and any other value falls to the last branch.
 * Every branch follows the same two steps. It checks the change mask and, where allowed, skips the
 * group; otherwise it makes one Text call with a string literal or a string resource. Some
 * branches also read typography or colours from the current theme through the composer before
 * drawing. The scope argument is passed through but the label choice rests only on classId.
 */
package com.cyderel.youyouai.ui.components

import androidx.compose.foundation.layout.SpacerKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration

import com.cyderel.youyouai.R

import kotlin.reflect.TypesJVMKt

/**
 * Text content lambdas for row and lazy item scopes; [classId] selects which label is drawn.
 */
class VersionUpdatePromptLambda(@JvmField val classId: Int) : Function3<Any?, Any?, Any?, Any?> {

    /**
     * Every branch casts composerArg to ComposerImpl and changed to Int, so passing any other type
     * throws ClassCastException. Each branch ends by returning Unit, so the result never carries
     * data and only the composition side effects matter.
     */
    override fun invoke(scope: Any?, composerArg: Any?, changed: Any?): Any? {
        when (classId) {
            0 -> {
                val composer = composerArg as ComposerImpl
                // The mask keeps bits 0x11 of changed, and only a result of exactly 16 together
                // with composer.skipping skips. For example, changed = 16 masks to 16 and skips if
                // the composer allows it, while changed = 17 masks to 17 and always draws.
                if (((changed as Int) and 0x11) == 16 && composer.skipping) {
                    // Skipping jumps past this group so the text already composed stays as it is
                    // and no Text call is made.
                    composer.skipToGroupEnd()
                } else {
                    // The label is a fixed literal drawn with default colour and style, since
                    // every style argument is left at its empty value.
                    TextKt.Text__4IGK_g("\u7acb\u5373\u66f4\u65b0\uff08\u6682\u4e0d\u53ef\u7528\uff09", null, 0L,
                            0L, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
                }
                return Unit
            }
            1 -> {
                val composer = composerArg as ComposerImpl
                if (((changed as Int) and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    TextKt.Text__4IGK_g("\u53d6\u6d88", null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0,
                            null, composer, 6, 0, 131070)
                }
                return Unit
            }
            2 -> {
                val composer = composerArg as ComposerImpl
                if (((changed as Int) and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    TextKt.Text__4IGK_g("\u4fdd\u5b58", null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0,
                            null, composer, 6, 0, 131070)
                }
                return Unit
            }
            3 -> {
                val composer = composerArg as ComposerImpl
                if (((changed as Int) and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // This branch draws the same literal as branch 1, so either id gives identical
                    // output.
                    TextKt.Text__4IGK_g("\u53d6\u6d88", null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0,
                            null, composer, 6, 0, 131070)
                }
                return Unit
            }
            4 -> {
                val composer = composerArg as ComposerImpl
                if (((changed as Int) and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    TextKt.Text__4IGK_g("\u6062\u590d\u9ed8\u8ba4", null, 0L, 0L, null, 0L, null, null, 0L, 0,
                            false, 0, 0, null, composer, 6, 0, 131070)
                }
                return Unit
            }
            5 -> {
                val composer = composerArg as ComposerImpl
                if (((changed as Int) and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Unlike the literal branches, the text is looked up from a string resource
                    // through the composer at draw time.
                    TextKt.Text__4IGK_g(TypesJVMKt.stringResource(R.string.screenshot_cleanup_view, composer), null, 0L,
                            0L, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070)
                }
                return Unit
            }
            6 -> {
                val composer = composerArg as ComposerImpl
                if (((changed as Int) and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The style comes from the theme's titleMedium, read from LocalTypography, so
                    // it follows whatever typography the enclosing theme provides. Colour is fixed
                    // to white and weight to SemiBold on top of it.
                    val titleMedium = (composer.consume(TypographyKt.LocalTypography) as Typography).titleMedium
                    TextKt.Text__4IGK_g("\u7acb\u5373\u89e3\u9501", null, Color.White, 0L, FontWeight.SemiBold, 0L,
                            null, null, 0L, 0, false, 0, 0, titleMedium, composer, 196998, 0, 65498)
                }
                return Unit
            }
            7 -> {
                val composer = composerArg as ComposerImpl
                if (((changed as Int) and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val bodyMedium = (composer.consume(TypographyKt.LocalTypography) as Typography).bodyMedium
                    // The colour is read from the theme's onSurfaceVariant, so it changes with the
                    // active colour scheme rather than being fixed.
                    TextKt.Text__4IGK_g("\u6062\u590d\u8d2d\u4e70", null,
                            (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant, 0L, null,
                            0L, null, null, 0L, 0, false, 0, 0, bodyMedium, composer, 6, 0, 65530)
                }
                return Unit
            }
            8 -> {
                val composer = composerArg as ComposerImpl
                if (((changed as Int) and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The style is labelSmall from the current typography, copied with only the
                    // text decoration changed to Underline. The other copy arguments are left at
                    // their empty values so they keep labelSmall's settings.
                    val style = TextStyle.`copy_p1EtxEg$default`(
                            (composer.consume(TypographyKt.LocalTypography) as Typography).labelSmall,
                            0L, 0L, null, null, 0L, TextDecoration.Underline, 0L, null, 16773119)
                    // The underlined style from above is paired with the onSurfaceVariant colour
                    // for this literal.
                    TextKt.Text__4IGK_g("\u4f1a\u5458\u670d\u52a1\u81ea\u52a8\u7eed\u8d39\u534f\u8bae", null,
                            (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant, 0L, null,
                            0L, null, null, 0L, 0, false, 0, 0, style, composer, 6, 0, 65530)
                }
                return Unit
            }
            9 -> {
                val composer = composerArg as ComposerImpl
                if (((changed as Int) and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Only the style is set here, taken from labelSmall, and the colour is left at
                    // its default.
                    TextKt.Text__4IGK_g("\u91cd\u65b0\u52a0\u8f7d", null, 0L, 0L, null, 0L, null, null, 0L, 0,
                            false, 0, 0, (composer.consume(TypographyKt.LocalTypography) as Typography).labelSmall, composer,
                            6, 0, 65534)
                }
                return Unit
            }
            10 -> {
                val composer = composerArg as ComposerImpl
                if (((changed as Int) and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    TextKt.Text__4IGK_g("\u7a0d\u540e\u63d0\u9192", null, 0L, 0L, null, 0L, null, null, 0L, 0,
                            false, 0, 0, null, composer, 6, 0, 131070)
                }
                return Unit
            }
            11 -> {
                val composer = composerArg as ComposerImpl
                if (((changed as Int) and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The hint text comes from the fuzzy_pinyin_settings_hint resource and is
                    // resolved before the theme values are read.
                    val hint = TypesJVMKt.stringResource(R.string.fuzzy_pinyin_settings_hint, composer)
                    val bodyMedium = (composer.consume(TypographyKt.LocalTypography) as Typography).bodyMedium
                    val onSurfaceVariant = (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant
                    // The modifier passes 8.0 as the last padding value and zero for the others,
                    // so the hint gets space on one side only. The colour and style come from the
                    // theme values read just above.
                    TextKt.Text__4IGK_g(hint,
                            SpacerKt.`padding_qDBjuR0$default`(Modifier, 0.0f, 0.0f, 0.0f, 8.0f, 7),
                            onSurfaceVariant, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, bodyMedium, composer, 48,
                            0, 65528)
                }
                return Unit
            }
            else -> {
                // Any classId outside 0 to 11, including negative values, ends up here.
                val composer = composerArg as ComposerImpl
                if (((changed as Int) and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // This branch draws the fuzzy_pinyin_settings_empty resource in bodyMedium
                    // with the onSurfaceVariant colour.
                    val empty = TypesJVMKt.stringResource(R.string.fuzzy_pinyin_settings_empty, composer)
                    val bodyMedium = (composer.consume(TypographyKt.LocalTypography) as Typography).bodyMedium
                    TextKt.Text__4IGK_g(empty, null,
                            (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant, 0L,
                            null, 0L, null, null, 0L, 0, false, 0, 0, bodyMedium, composer, 0, 0, 65530)
                }
                return Unit
            }
        }
    }
}
