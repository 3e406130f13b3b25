/*
 * Renders one of two composable bodies, chosen by an id that each constructor fixes: id 0 emits
 * one dropdown item per plan entry, and id 1 draws a padded black box holding an embedded Android
 * view, a loading column, an error card and a bottom hint. Both constructors fill the same three
 * untyped slots with different values, so invoke casts them per branch. Each branch checks the
 * changed flags and skips when nothing changed. Otherwise it opens groups and nodes that must each
 * be closed by a matching end call. Click handlers and the view factory are cached in remembered
 * slots and rebuilt only when their inputs change.
 */
package com.cyderel.youyouai.ui.settings

import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.AndroidMenu_androidKt
import androidx.compose.material3.CardKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.ProgressIndicatorKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ThreadMap_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.Modifier_jvmKt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.viewinterop.AndroidView_androidKt
import androidx.navigation.compose.`DialogHostKt$$ExternalSyntheticLambda4`
import androidx.navigation.internal.`NavControllerImpl$$ExternalSyntheticLambda8`
import com.cyderel.youyouai.ui.components.`CustomToastKt$$ExternalSyntheticLambda1`
import kotlin.enums.EnumEntries

// 类的功能：KeyboardSettingsScreenKt 中生成的同名 lambda 实现薄壳。
@Suppress("UNCHECKED_CAST")
class KeyboardSettingsScreenLambda56 : Function3<Any?, Any?, Any?, Unit> {
    /**
     * Set to 0 by the menu constructor and 1 by the video constructor; invoke uses it to decide
     * how the slots below are cast.
     */
    private val `$id`: Int

    /**
     * Holds the plan entries in the menu form and the replay callback in the video form.
     */
    private val `$first`: Any?

    private val `$function`: Function1<*, *>

    /**
     * Holds the selected plan in the menu form and the error message state in the video form.
     */
    private val `$second`: Any?

    private val `$third`: Any?

    private val `$state`: MutableState<*>

    /**
     * Menu form: the menu-visibility state is passed to every item's click handler so that
     * choosing an item can close the menu.
     */
    constructor(entries: EnumEntries<*>, onPlanSelected: Function1<*, *>, selectedPlanType: Enum<*>, label: Function1<*, *>, showPlanMenu: MutableState<*>) : super() {
        `$id` = 0
        `$first` = entries
        `$function` = onPlanSelected
        `$second` = selectedPlanType
        `$third` = label
        `$state` = showPlanMenu
    }

    /**
     * Video form: the overlay state drives the loading spinner, and the overlay, completed and
     * error states all reach the Android view factory.
     */
    constructor(function: Function1<*, *>, onPlayAgain: Function0<*>, showOverlay: MutableState<*>, showCompleted: MutableState<*>, error: MutableState<*>) : super() {
        `$id` = 1
        `$function` = function
        `$first` = onPlayAgain
        `$state` = showOverlay
        `$third` = showCompleted
        `$second` = error
    }

    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        when (`$id`) {
            // 下拉菜单中的各个选项
            0 -> {
                val entries = `$first` as Iterable<Enum<*>>
                val selectedPlanType = `$second` as Enum<*>
                val label = `$third` as Function1<*, *>
                val impl = p2 as ComposerImpl
                // The body is skipped only when the flags report no change (16 with bit 0 clear)
                // and the composer also allows skipping.
                if (((p3 as Int) and 0x11) == 16 && impl.skipping) {
                    impl.skipToGroupEnd()
                } else {
                    // Remembered slots are consumed in call order, so each entry gets its own
                    // onClick slot by position; reordering or resizing the entries shifts which
                    // cached handler an item reads.
                    for (plan in entries) {
                        val text = ThreadMap_jvmKt.rememberComposableLambda(619284316,
                                `DialogHostKt$$ExternalSyntheticLambda4`(18, label, plan), impl)
                        val onPlanSelected = `$function`
                        // Uses or, not ||, so both checks always run and the composer records both
                        // values in its slots, even when the first check already reports a change.
                        val invalid = impl.changed(onPlanSelected) or impl.changedInstance(plan)
                        var onClick = impl.rememberedValue()
                        // Composer.Empty marks a slot that was never written, so the first
                        // composition always builds the handler; later ones reuse it unless the
                        // callback or the plan instance changed.
                        if (invalid || onClick === Composer.Empty) {
                            onClick = KeyboardSettingsScreenLambda58(onPlanSelected, plan, `$state`, 0)
                            impl.updateRememberedValue(onClick)
                        }
                        // An icon composable is passed only for the entry equal to the selected
                        // plan; every other item gets null in that position.
                        AndroidMenu_androidKt.DropdownMenuItem(text, onClick as Function0<*>, null,
                                if (plan == selectedPlanType) ComposePreferenceUtilsKt.`_lambda$_646027142` else null,
                                false, null, null, impl, 6, 500)
                    }
                }
            }

            // 视频播放页面内容
            else -> {
                val onPlayAgain = `$first` as Function0<*>
                val showCompleted = `$third` as MutableState<*>
                val error = `$second` as MutableState<*>
                val values = p1 as PaddingValues
                val impl = p2 as ComposerImpl
                var dirty = p3 as Int
                // Bits 1 and 2 describe the padding argument. When the caller left them unset, the
                // composer is asked directly and records 4 for changed or 2 for unchanged.
                if ((dirty and 6) == 0) {
                    dirty = dirty or (if (impl.changed(values)) 4 else 2)
                }
                // Example: dirty 16 with unchanged padding becomes 18 and is skipped while the
                // composer is skipping. Changed padding gives 20, and 20 and 0x13 is 16, so the
                // body runs.
                if ((dirty and 0x13) == 18 && impl.skipping) {
                    impl.skipToGroupEnd()
                } else {
                    // The padding from p1 is applied before the black background, so the
                    // background covers only the area inside the padding.
                    val paddedModifier = OffsetKt.padding(SizeKt.FillWholeMaxSize, values)
                    val black = Color.Black
                    val rectangleShape = ColorKt.RectangleShape
                    val boxModifier = ImageKt.background_bw27NRU(paddedModifier, black, rectangleShape)
                    val boxPolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Center, false)
                    val boxKeyHash = impl.compoundKeyHash
                    val boxLocals = impl.currentCompositionLocalScope()
                    val boxMaterialized = Modifier_jvmKt.materializeModifier(impl, boxModifier)
                    val nodeFactory = ComposeUiNode.Constructor
                    // Node order: start a reusable node, create it on insertion or reuse the
                    // existing one, then set the measure policy, composition locals, key hash and
                    // modifier; the final end(true) of this branch closes it.
                    impl.startReusableNode()
                    if (impl.inserting) {
                        impl.createNode(nodeFactory)
                    } else {
                        impl.useNode()
                    }
                    val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
                    AnchoredGroupPath.set_impl(impl, boxPolicy, setMeasurePolicy)
                    val setCompositionLocals = ComposeUiNode.SetResolvedCompositionLocals
                    AnchoredGroupPath.set_impl(impl, boxLocals, setCompositionLocals)
                    val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                    // The key hash is applied only on insertion or when it differs from the
                    // remembered copy, which avoids a redundant apply on each recomposition.
                    if (impl.inserting || impl.rememberedValue() != boxKeyHash) {
                        impl.updateRememberedValue(boxKeyHash)
                        impl.apply(boxKeyHash, setCompositeKeyHash)
                    }
                    val setModifier = ComposeUiNode.SetModifier
                    AnchoredGroupPath.set_impl(impl, boxMaterialized, setModifier)
                    val function = `$function`
                    val videoUrl = "https://commondatastorage.googleapis.com/gtv-videos-bucket/sample/BigBuckBunny.mp4"
                    // The constant string is still passed to changed, so it keeps its own slot in
                    // the invalidation check alongside the two callbacks.
                    val invalid = impl.changed(function) or impl.changed(videoUrl) or impl.changed(onPlayAgain)
                    var factory = impl.rememberedValue()
                    val showOverlay = `$state`
                    if (invalid || factory === Composer.Empty) {
                        // A rebuilt factory captures the current callback, the replay action and
                        // the overlay, completed and error states; a cached one keeps its earlier
                        // captures.
                        val lambda = `NavControllerImpl$$ExternalSyntheticLambda8`(function, showOverlay,
                                showCompleted, onPlayAgain, error, 3)
                        impl.updateRememberedValue(lambda)
                        factory = lambda
                    }
                    // The width fills the box and the height follows from the 1.7777778 ratio, so
                    // a view 360 dp wide is about 202.5 dp tall.
                    val fillWidth = SizeKt.FillWholeMaxWidth
                    // 16:9 的播放器区域
                    AndroidView_androidKt.AndroidView(factory as Function1<*, *>,
                            OffsetKt.`aspectRatio$default`(fillWidth, 1.7777778f), null, impl, 48, 4)
                    // Reading the value here subscribes this scope, so toggling the overlay
                    // recomposes the loading column in or out.
                    val loading = showOverlay.value as Boolean
                    if (loading) {
                        // Each branch opens a replace group with its own key, and both share the
                        // end(false) after the if; the inner end(true) closes the column node.
                        impl.startReplaceGroup(-1173052076)
                        val columnPolicy = ColumnKt.columnMeasurePolicy(Arrangement.Center,
                                Alignment.CenterHorizontally, impl, 54)
                        val columnKeyHash = impl.compoundKeyHash
                        val columnLocals = impl.currentCompositionLocalScope()
                        val columnMaterialized = Modifier_jvmKt.materializeModifier(impl, Modifier)
                        impl.startReusableNode()
                        if (impl.inserting) {
                            impl.createNode(nodeFactory)
                        } else {
                            impl.useNode()
                        }
                        AnchoredGroupPath.set_impl(impl, columnPolicy, setMeasurePolicy)
                        AnchoredGroupPath.set_impl(impl, columnLocals, setCompositionLocals)
                        if (impl.inserting || impl.rememberedValue() != columnKeyHash) {
                            impl.updateRememberedValue(columnKeyHash)
                            impl.apply(columnKeyHash, setCompositeKeyHash)
                        }
                        AnchoredGroupPath.set_impl(impl, columnMaterialized, setModifier)
                        ProgressIndicatorKt.CircularProgressIndicator_LxG7B9w(null,
                                (impl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).primary, 0f, 0L, 0,
                                impl, 0, 29)
                        OffsetKt.Spacer(impl, SizeKt.height_3ABfNKs(Modifier, 16f))
                        TextKt.Text__4IGK_g("\u6b63\u5728\u52a0\u8f7d\u89c6\u9891...", null, Color.White, 0L, null,
                                null, 0L, null, 0L, 0, false, 0, 0,
                                (impl.consume(TypographyKt.LocalTypography) as Typography).bodyLarge, impl, 390, 0,
                                65530)
                        impl.end(true)
                    } else {
                        impl.startReplaceGroup(-1179395575)
                    }
                    impl.end(false)
                    // A null message composes an empty group; any non-null string, including an
                    // empty one, shows the error card.
                    val message = error.value as String?
                    if (message == null) {
                        impl.startReplaceGroup(-1172441129)
                    } else {
                        impl.startReplaceGroup(-1172441128)
                        // The card is full width with 16 dp padding and the error container color,
                        // and it renders the message through a remembered content lambda.
                        CardKt.Card(OffsetKt.padding_3ABfNKs(fillWidth, 16f), null,
                                CardKt.cardColors_ro_MJ88((impl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).errorContainer,
                                        impl, 0), null, null,
                                ThreadMap_jvmKt.rememberComposableLambda(-497332343,
                                        `CustomToastKt$$ExternalSyntheticLambda1`(message, 7), impl), impl, 196614, 26)
                    }
                    impl.end(false)
                    // 未加载且无错误时显示画中画说明
                    if (!(showOverlay.value as Boolean) && error.value as String? == null) {
                        impl.startReplaceGroup(-1171708536)
                        // align comes from the box scope, so the hint sits at the bottom center,
                        // spans the width, and has a 70 percent opaque black background with 16 dp
                        // padding.
                        val hintModifier = OffsetKt.padding_3ABfNKs(ImageKt.background_bw27NRU(
                                BoxScopeInstance.align(Modifier, Alignment.BottomCenter).then(fillWidth),
                                Color.`copy_wmQWz5c$default`(0.7f, black), rectangleShape), 16f)
                        val hintPolicy = ColumnKt.columnMeasurePolicy(Arrangement.Top, Alignment.Start, impl, 0)
                        val hintKeyHash = impl.compoundKeyHash
                        val hintLocals = impl.currentCompositionLocalScope()
                        val hintMaterialized = Modifier_jvmKt.materializeModifier(impl, hintModifier)
                        impl.startReusableNode()
                        if (impl.inserting) {
                            impl.createNode(nodeFactory)
                        } else {
                            impl.useNode()
                        }
                        AnchoredGroupPath.set_impl(impl, hintPolicy, setMeasurePolicy)
                        AnchoredGroupPath.set_impl(impl, hintLocals, setCompositionLocals)
                        if (impl.inserting || impl.rememberedValue() != hintKeyHash) {
                            impl.updateRememberedValue(hintKeyHash)
                            impl.apply(hintKeyHash, setCompositeKeyHash)
                        }
                        AnchoredGroupPath.set_impl(impl, hintMaterialized, setModifier)
                        val white = Color.White
                        val localTypography = TypographyKt.LocalTypography
                        // The title and the body use titleMedium and bodySmall from the local
                        // typography, with an 8 dp spacer between them.
                        TextKt.Text__4IGK_g("\u753b\u4e2d\u753b\u529f\u80fd\u8bf4\u660e\uff1a", null, white, 0L, null,
                                null, 0L, null, 0L, 0, false, 0, 0, (impl.consume(localTypography) as Typography).titleMedium,
                                impl, 390, 0, 65530)
                        OffsetKt.Spacer(impl, SizeKt.height_3ABfNKs(Modifier, 8f))
                        TextKt.Text__4IGK_g("\u2022 \u70b9\u51fb\u53f3\u4e0a\u89d2\u6309\u94ae\u8fdb\u5165\u753b\u4e2d\u753b\u6a21\u5f0f\n\u2022 \u6309Home\u952e\u81ea\u52a8\u8fdb\u5165\u753b\u4e2d\u753b\u6a21\u5f0f\n\u2022 \u89c6\u9891\u64ad\u653e\u5b8c\u6210\u540e\u81ea\u52a8\u8fd4\u56de\u5e94\u7528",
                                null, white, 0L, null, null, 0L, null, 0L, 0, false, 0, 0,
                                (impl.consume(localTypography) as Typography).bodySmall, impl, 390, 0, 65530)
                        impl.end(true)
                    } else {
                        // Uses the same empty-group key as the loading branch's else; the two stay
                        // separate because each is closed by its own end(false).
                        impl.startReplaceGroup(-1179395575)
                    }
                    impl.end(false)
                    // Closes the box node opened at the top of this branch, so every start above
                    // must already be matched by this point.
                    impl.end(true)
                }
            }
        }
    }
}
