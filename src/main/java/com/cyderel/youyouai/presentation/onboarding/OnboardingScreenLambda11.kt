/*
 * Packs many small UI bodies into one three-argument function whose behaviour is fixed by variant
 * at construction. Variant 0 acts as a layout measure block: it measures one child with the
 * incoming constraints and reports the child's width with zero height. Every other value acts as
 * composable content. There the second argument is the composer and the third the changed flags,
 * and the body emits one label, in two cases led by an icon and a spacer, then returns Unit. Only
 * variant is stored, so one instance can be invoked any number of times.
 */
package com.cyderel.youyouai.presentation.onboarding

import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.IconKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.Constraints
import androidx.core.os.BundleCompat

import com.cyderel.youyouai.R

import kotlin.collections.`AbstractMap$$ExternalSyntheticLambda0`
import kotlin.collections.EmptyMap
import kotlin.reflect.TypesJVMKt

/**
 * Shared content lambdas of the onboarding and related screens; [variant] selects
 * a zero-height measure policy (0) or the label of a button row (all others).
 */
class OnboardingScreenLambda11(val variant: Int) : Function3<Any?, Any?, Any?, Any?> {

    /**
     * Each branch casts its arguments without checks, so a caller that passes the wrong kinds of
     * values for the chosen variant gets a ClassCastException rather than a fallback. Every branch
     * returns on its own, and no code runs after the when.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (variant) {
            0 -> {
                val measureScope = p1 as MeasureScope
                // The child is measured against the parent's constraints unchanged, with
                // Constraints unwrapped to its packed value for the measure call.
                val placeable: Placeable = (p2 as Measurable).measure_BRTryo0((p3 as Constraints).value)
                val width = placeable.width
                val placement = `AbstractMap$$ExternalSyntheticLambda0`(11, placeable)
                // Reports the child's width but height 0 and no alignment lines, so a parent sizes
                // around it as if it took no vertical space: a child measured at 120 x 40 px
                // yields a 120 x 0 result. The placement block is built from the measured
                // placeable.
                return measureScope.layout(width, 0, EmptyMap, placement)
            }
            1 -> {
                val composer = p2 as ComposerImpl
                // Skip test shared by all label variants: the content is emitted unless the flags
                // masked with 17 equal exactly 16 and the composer is in skipping mode. For
                // example, flags of 16 give 16, so the body is skipped only when composer.skipping
                // is true. Flags of 17 or 0 give 17 or 0, so the body always runs.
                if (((p3 as Int) and 17) != 16 || !composer.skipping) {
                    // Plain label with every text parameter left at its default, so colour and
                    // style come from the surrounding content colour and text style. Variant 10
                    // shows the same text but in labelSmall.
                    TextKt.Text__4IGK_g("我知道了", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
                } else {
                    // When skipping, the group's earlier output is kept as is, and the composer
                    // still needs this call so its groups stay matched.
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            2 -> {
                val composer = p2 as ComposerImpl
                if (((p3 as Int) and 17) != 16 || !composer.skipping) {
                    // Icon at 18 dp, a 4 dp gap, then the label at 12 sp in medium weight. The
                    // icon has a null content description, so the text alone describes the row for
                    // accessibility.
                    val painterResource: Painter = TypesJVMKt.painterResource(R.drawable.more_preset, 0, composer)
                    val companion = Modifier.Companion
                    IconKt.Icon_ww6aTOc_2(painterResource, null, SizeKt.size_3ABfNKs(companion, 18f), 0L, composer, 432, 8)
                    OffsetKt.Spacer(composer, SizeKt.width_3ABfNKs(companion, 4f))
                    TextKt.Text__4IGK_g("更多人设", null, 0L, BundleCompat.getSp(12), FontWeight.Medium, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 199686, 0, 131030)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            3 -> {
                val composer = p2 as ComposerImpl
                if (((p3 as Int) and 17) != 16 || !composer.skipping) {
                    // Same text and styling as variant 14, but the two are separate branches, so
                    // editing one leaves the other unchanged.
                    TextKt.Text__4IGK_g("重试", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            4 -> {
                val composer = p2 as ComposerImpl
                if (((p3 as Int) and 17) != 16 || !composer.skipping) {
                    // Larger spacing than variant 2: a 20 dp icon and an 8 dp gap before the
                    // label, which keeps the default style.
                    val painterResource: Painter = TypesJVMKt.painterResource(R.drawable.ic_baseline_play_circle_24, 0, composer)
                    val companion = Modifier.Companion
                    IconKt.Icon_ww6aTOc_2(painterResource, null, SizeKt.size_3ABfNKs(companion, 20f), 0L, composer, 432, 8)
                    OffsetKt.Spacer(composer, SizeKt.width_3ABfNKs(companion, 8f))
                    TextKt.Text__4IGK_g("播放视频（支持画中画）", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            5 -> {
                val composer = p2 as ComposerImpl
                if (((p3 as Int) and 17) != 16 || !composer.skipping) {
                    TextKt.Text__4IGK_g("恢复默认", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            6 -> {
                val composer = p2 as ComposerImpl
                if (((p3 as Int) and 17) != 16 || !composer.skipping) {
                    // The explicit SemiBold weight takes precedence over the weight in
                    // titleMedium, so the label keeps the title style's size but uses this weight.
                    TextKt.Text__4IGK_g("退出登录", null, 0L, 0L, FontWeight.SemiBold, null, 0L, null, 0L, 0, false, 0, 0, (composer.consume(TypographyKt.LocalTypography) as Typography).titleMedium, composer, 196614, 0, 65502)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            7 -> {
                val composer = p2 as ComposerImpl
                if (((p3 as Int) and 17) != 16 || !composer.skipping) {
                    // Typography and colour scheme are both read from composition locals, so the
                    // label follows the current theme. onSurfaceVariant gives it a muted colour,
                    // unlike the plain label with the same text in variant 9.
                    val bodyLarge: TextStyle = (composer.consume(TypographyKt.LocalTypography) as Typography).bodyLarge
                    TextKt.Text__4IGK_g("取消", null, (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, bodyLarge, composer, 6, 0, 65530)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            8 -> {
                val composer = p2 as ComposerImpl
                if (((p3 as Int) and 17) != 16 || !composer.skipping) {
                    TextKt.Text__4IGK_g("保存", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            9 -> {
                val composer = p2 as ComposerImpl
                if (((p3 as Int) and 17) != 16 || !composer.skipping) {
                    // Same text as variant 7 but with no explicit colour or style.
                    TextKt.Text__4IGK_g("取消", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            10 -> {
                val composer = p2 as ComposerImpl
                if (((p3 as Int) and 17) != 16 || !composer.skipping) {
                    // Same text as variant 1, here in the smaller labelSmall style.
                    TextKt.Text__4IGK_g("我知道了", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, (composer.consume(TypographyKt.LocalTypography) as Typography).labelSmall, composer, 6, 0, 65534)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            11 -> {
                val composer = p2 as ComposerImpl
                if (((p3 as Int) and 17) != 16 || !composer.skipping) {
                    // Small label style with an underline, as for a link
                    val style: TextStyle = TextStyle.`copy_p1EtxEg$default`((composer.consume(TypographyKt.LocalTypography) as Typography).labelSmall, 0L, 0L, null, null, 0L, TextDecoration.Underline, 0L, null, 16773119)
                    // The explicit colour overrides any colour in the copied style, so the
                    // underlined text is drawn in onSurfaceVariant.
                    TextKt.Text__4IGK_g("会员服务自动续费协议", null, (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, style, composer, 6, 0, 65530)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            12 -> {
                val composer = p2 as ComposerImpl
                if (((p3 as Int) and 17) != 16 || !composer.skipping) {
                    // Styled like variant 10, with labelSmall and no explicit colour.
                    TextKt.Text__4IGK_g("重新加载", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, (composer.consume(TypographyKt.LocalTypography) as Typography).labelSmall, composer, 6, 0, 65534)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            13 -> {
                val composer = p2 as ComposerImpl
                if (((p3 as Int) and 17) != 16 || !composer.skipping) {
                    TextKt.Text__4IGK_g("模拟支付成功", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            14 -> {
                val composer = p2 as ComposerImpl
                if (((p3 as Int) and 17) != 16 || !composer.skipping) {
                    // Identical to variant 3.
                    TextKt.Text__4IGK_g("重试", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            15 -> {
                val composer = p2 as ComposerImpl
                if (((p3 as Int) and 17) != 16 || !composer.skipping) {
                    TextKt.Text__4IGK_g("立即更新（暂不可用）", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            16 -> {
                val composer = p2 as ComposerImpl
                if (((p3 as Int) and 17) != 16 || !composer.skipping) {
                    TextKt.Text__4IGK_g("稍后提醒", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            17 -> {
                val composer = p2 as ComposerImpl
                if (((p3 as Int) and 17) != 16 || !composer.skipping) {
                    TextKt.Text__4IGK_g("同意并继续", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            18 -> {
                val composer = p2 as ComposerImpl
                if (((p3 as Int) and 17) != 16 || !composer.skipping) {
                    // Drawn in onSurfaceVariant, unlike the default-coloured label of variant 17.
                    TextKt.Text__4IGK_g("不同意", null, (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131066)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            19 -> {
                val composer = p2 as ComposerImpl
                if (((p3 as Int) and 17) != 16 || !composer.skipping) {
                    TextKt.Text__4IGK_g("再想想", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                // Reached for 20 and for any other value not listed, negatives included, so an
                // unknown variant shows this label instead of failing.
                val composer = p2 as ComposerImpl
                if (((p3 as Int) and 17) != 16 || !composer.skipping) {
                    // Muted onSurfaceVariant colour, as in variant 18.
                    TextKt.Text__4IGK_g("确认退出", null, (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131066)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
