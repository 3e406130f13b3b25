package com.cyderel.youyouai.ui.settings

import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.`Arrangement$SpacedAligned`
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.`RowScope$_CC`
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.ProgressIndicatorKt
import androidx.compose.material3.SwitchKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.`Composer$Companion`
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.ui.`Alignment$Companion`
import androidx.compose.ui.`Modifier$Companion`
import androidx.compose.ui.Modifier_jvmKt
import androidx.compose.ui.graphics.AndroidImageBitmap
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorKt
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.layout.`ContentScale$Companion`
import androidx.compose.ui.node.`ComposeUiNode$Companion`
import androidx.core.os.BundleCompat
import arrow.core.`AndThen1$$ExternalSyntheticLambda0`
import arrow.core.PredefKt
import com.cyderel.youyouai.R
import java.util.ArrayList
import kotlin.ResultKt
import kotlin.reflect.TypesJVMKt

/**
 * Content lambdas of the keyboard settings screen: a titled switch row, a screenshot preview
 * with a checkbox in its top end corner, and the screen body that shows either a progress
 * indicator or the hint text followed by the settings list.
 */
class KeyboardSettingsScreenKtExternalSyntheticLambda46 : Function3<Any?, Any?, Any?, Any?> {
    /** Selects which of the three bodies [invoke] runs. */
    val lambdaId: Int
    /**
     * Meaning depends on lambdaId: the switch's checked state for 0, the value handed to
     * ScreenshotCheckbox for 1, and the loading flag for 2.
     */
    val flag: Boolean
    /**
     * Holds the onCheckedChange callback for 0, the MutableState read for the screenshot bitmap
     * for 1, and the per-item callback for 2; invoke casts it back to that type by lambdaId.
     */
    val firstValue: Any?
    val secondValue: Any?

    constructor(state: MutableState<*>, checked: Boolean, onToggle: Function0<*>) {
        // Each constructor fixes lambdaId together with the types of firstValue and secondValue,
        // so the casts in invoke match as long as this pairing is kept.
        lambdaId = 1
        firstValue = state
        flag = checked
        secondValue = onToggle
    }

    /**
     * Only body 2 reads receiver, as the PaddingValues applied to its content; all bodies need a
     * ComposerImpl and an Int flag set, and each returns Unit. Any lambdaId other than 0 or 1 runs
     * the else branch.
     */
    override fun invoke(receiver: Any?, composerValue: Any?, flags: Any?): Any? {
        val id = lambdaId
        // Sentinel held by an unused remember slot; comparing rememberedValue against it detects
        // the first composition of that slot.
        val empty = `Composer$Companion`.Empty
        val enabled = flag
        val unit = Unit
        val first = firstValue
        val second = secondValue
        // Each branch emits its own layout nodes and must end every group it starts, because the
        // composer's group stack has to stay balanced.
        when (id) {
            0 -> {
                // A wrong constructor pairing would throw ClassCastException here rather than draw
                // a wrong row.
                val onCheckedChange = first as Function1<*, *>
                val title = second as String
                val composer = composerValue as ComposerImpl
                // When the flags report no parameter change and the composer allows skipping, the
                // previously composed row is reused unchanged.
                if (((flags as Int) and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Full-width row padded by 16 on all sides; SpaceBetween with vertical
                    // centering pushes the title column to the start and the switch to the end.
                    val rowModifier = OffsetKt.padding_3ABfNKs(SizeKt.FillWholeMaxWidth, 16f)
                    val rowPolicy = RowKt.rowMeasurePolicy(Arrangement.SpaceBetween,
                            `Alignment$Companion`.CenterVertically, composer, 54)
                    // The key hash, current composition locals and materialized modifier are
                    // captured first, then written into the new or reused node through the
                    // set_impl calls below.
                    val compoundKeyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalScope()
                    val materializedRow = Modifier_jvmKt.materializeModifier(composer, rowModifier)
                    val nodeConstructor = `ComposeUiNode$Companion`.Constructor
                    // A new layout node is created only while inserting, on first composition; on
                    // recomposition the existing node at this position is reused.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeConstructor)
                    } else {
                        composer.useNode()
                    }
                    val setMeasurePolicy = `ComposeUiNode$Companion`.SetMeasurePolicy
                    AnchoredGroupPath.set_impl(composer, rowPolicy, setMeasurePolicy)
                    val setCompositionLocals = `ComposeUiNode$Companion`.SetResolvedCompositionLocals
                    AnchoredGroupPath.set_impl(composer, localMap, setCompositionLocals)
                    val setCompositeKeyHash = `ComposeUiNode$Companion`.SetCompositeKeyHash
                    // The composite key hash is written only on insert or when it differs from the
                    // remembered one, so an unchanged node is not updated again.
                    if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
                        `RowScope$_CC`.m(compoundKeyHash, composer, compoundKeyHash, setCompositeKeyHash)
                    }
                    val setModifier = `ComposeUiNode$Companion`.SetModifier
                    AnchoredGroupPath.set_impl(composer, materializedRow, setModifier)
                    // A weight modifier lets the title column take the remaining row width, so a
                    // long title does not push the switch out.
                    val columnModifier = `RowScope$_CC`.`weight$default`()
                    val columnPolicy = ColumnKt.columnMeasurePolicy(Arrangement.Top,
                            `Alignment$Companion`.Start, composer, 0)
                    val columnKeyHash = composer.compoundKeyHash
                    val columnLocalMap = composer.currentCompositionLocalScope()
                    val materializedColumn = Modifier_jvmKt.materializeModifier(composer, columnModifier)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeConstructor)
                    } else {
                        composer.useNode()
                    }
                    AnchoredGroupPath.set_impl(composer, columnPolicy, setMeasurePolicy)
                    AnchoredGroupPath.set_impl(composer, columnLocalMap, setCompositionLocals)
                    if (composer.inserting || composer.rememberedValue() != columnKeyHash) {
                        `RowScope$_CC`.m(columnKeyHash, composer, columnKeyHash, setCompositeKeyHash)
                    }
                    AnchoredGroupPath.set_impl(composer, materializedColumn, setModifier)
                    // The title uses bodyLarge from the current LocalTypography; other Text
                    // parameters stay at their defaults.
                    TextKt.Text__4IGK_g(title, null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0,
                            (composer.consume(TypographyKt.LocalTypography) as Typography).bodyLarge, composer, 0, 0, 65534)
                    composer.startReplaceGroup(1292862386)
                    composer.end(false)
                    // Closes the column node before the switch is emitted, so the switch becomes
                    // the row's second child and not part of the column.
                    composer.end(true)
                    // The switch reads flag directly; toggling only calls onCheckedChange, so the
                    // caller must rebuild this lambda with the new checked value for the switch to
                    // move.
                    SwitchKt.Switch(flag, onCheckedChange, null, false, null, composer, 0)
                    // Closes the row node opened at the top of this branch.
                    composer.end(true)
                }
                return unit
            }
            1 -> {
                // Body 1 draws the screenshot preview: an image or placeholder filling the box,
                // with a checkbox overlaid in the top end corner.
                val state = first as MutableState<*>
                val onToggle = second as Function0<*>
                val composer = composerValue as ComposerImpl
                val intValue = flags as Int
                val center = `Alignment$Companion`.Center
                // Same skip rule as body 0; only the flag bits and the composer's skipping state
                // decide it.
                if ((intValue and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The outer box fills all available space and uses TopStart as its default
                    // child alignment; the checkbox overrides this with its own align.
                    val fillMaxSize = SizeKt.FillWholeMaxSize
                    val topStart = `Alignment$Companion`.TopStart
                    val outerPolicy = BoxKt.maybeCachedBoxMeasurePolicy(topStart, false)
                    val compoundKeyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalScope()
                    val materializedOuter = Modifier_jvmKt.materializeModifier(composer, fillMaxSize)
                    val nodeConstructor = `ComposeUiNode$Companion`.Constructor
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeConstructor)
                    } else {
                        composer.useNode()
                    }
                    val setMeasurePolicy = `ComposeUiNode$Companion`.SetMeasurePolicy
                    AnchoredGroupPath.set_impl(composer, outerPolicy, setMeasurePolicy)
                    val setCompositionLocals = `ComposeUiNode$Companion`.SetResolvedCompositionLocals
                    AnchoredGroupPath.set_impl(composer, localMap, setCompositionLocals)
                    val setCompositeKeyHash = `ComposeUiNode$Companion`.SetCompositeKeyHash
                    if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
                        `RowScope$_CC`.m(compoundKeyHash, composer, compoundKeyHash, setCompositeKeyHash)
                    }
                    val setModifier = `ComposeUiNode$Companion`.SetModifier
                    AnchoredGroupPath.set_impl(composer, materializedOuter, setModifier)
                    // Reading state.value during composition subscribes this body to the state, so
                    // setting a new bitmap or null recomposes the preview.
                    val value = state.value as AndroidImageBitmap?
                    if (value != null) {
                        // The image and placeholder branches use different replace-group keys, so
                        // switching between them replaces the old content instead of reusing its
                        // slots.
                        composer.startReplaceGroup(1835941938)
                        // The painter is remembered and rebuilt only when the bitmap instance
                        // changes or the slot is still empty, so recompositions with the same
                        // bitmap reuse one BitmapPainter.
                        val changed = composer.changed(value)
                        var painter = composer.rememberedValue()
                        if (changed || painter === empty) {
                            painter = TypesJVMKt.`BitmapPainter_QZhYCtY$default`(value, 1)
                            composer.updateRememberedValue(painter)
                        }
                        // Image has no content description and scales with Fit, centered, so the
                        // whole screenshot stays visible with letterboxing instead of being
                        // cropped.
                        ImageKt.Image(painter as BitmapPainter, null, fillMaxSize, center, `ContentScale$Companion`.Fit,
                                1.0f, composer, 432, 0)
                        composer.end(false)
                    } else {
                        // Placeholder box with a picture glyph while no screenshot is available
                        composer.startReplaceGroup(1836175833)
                        // Placeholder fills the box with light gray at 0.3 alpha on a rectangle
                        // shape and centers its single child.
                        val placeholderModifier = ImageKt.background_bw27NRU(fillMaxSize,
                                Color.`copy_wmQWz5c$default`(0.3f, Color.LightGray), ColorKt.RectangleShape)
                        val placeholderPolicy = BoxKt.maybeCachedBoxMeasurePolicy(center, false)
                        val placeholderKeyHash = composer.compoundKeyHash
                        val placeholderLocalMap = composer.currentCompositionLocalScope()
                        val materializedPlaceholder = Modifier_jvmKt.materializeModifier(composer, placeholderModifier)
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(nodeConstructor)
                        } else {
                            composer.useNode()
                        }
                        AnchoredGroupPath.set_impl(composer, placeholderPolicy, setMeasurePolicy)
                        AnchoredGroupPath.set_impl(composer, placeholderLocalMap, setCompositionLocals)
                        if (composer.inserting || composer.rememberedValue() != placeholderKeyHash) {
                            `RowScope$_CC`.m(placeholderKeyHash, composer, placeholderKeyHash, setCompositeKeyHash)
                        }
                        AnchoredGroupPath.set_impl(composer, materializedPlaceholder, setModifier)
                        // The glyph is drawn at 28 sp in gray at 0.7 alpha.
                        val sp = BundleCompat.getSp(28)
                        TextKt.Text__4IGK_g("\ud83d\uddbc", null, Color.`copy_wmQWz5c$default`(0.7f, Color.Gray), sp,
                                null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 3462, 0, 131058)
                        // Closes the placeholder node first, then its replace group, mirroring the
                        // order they were opened.
                        composer.end(true)
                        composer.end(false)
                    }
                    // The checkbox box is emitted after the image, so as a later Box child it
                    // draws above the screenshot; it sits in the top end corner, inset by 8.
                    val topEnd = `Alignment$Companion`.TopEnd
                    val checkboxModifier = OffsetKt.padding_3ABfNKs(BoxScopeInstance.INSTANCE.align(`Modifier$Companion`.`$$INSTANCE`,
                            topEnd), 8f)
                    val checkboxPolicy = BoxKt.maybeCachedBoxMeasurePolicy(topStart, false)
                    val checkboxKeyHash = composer.compoundKeyHash
                    val checkboxLocalMap = composer.currentCompositionLocalScope()
                    val materializedCheckbox = Modifier_jvmKt.materializeModifier(composer, checkboxModifier)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeConstructor)
                    } else {
                        composer.useNode()
                    }
                    AnchoredGroupPath.set_impl(composer, checkboxPolicy, setMeasurePolicy)
                    AnchoredGroupPath.set_impl(composer, checkboxLocalMap, setCompositionLocals)
                    if (composer.inserting || composer.rememberedValue() != checkboxKeyHash) {
                        `RowScope$_CC`.m(checkboxKeyHash, composer, checkboxKeyHash, setCompositeKeyHash)
                    }
                    AnchoredGroupPath.set_impl(composer, materializedCheckbox, setModifier)
                    // The checkbox receives onToggle and flag; this body never writes state
                    // itself.
                    ResultKt.ScreenshotCheckbox(0, composer, null, onToggle, enabled)
                    // The first end closes the checkbox box and the second closes the outer
                    // full-size box.
                    composer.end(true)
                    composer.end(true)
                }
                return unit
            }
            else -> {
                // Body 2 is the screen content: it receives the surrounding PaddingValues as
                // receiver and shows a spinner while flag is true, otherwise the hint and the item
                // list.
                val items = second as ArrayList<*>
                val onItem = first as Function1<*, *>
                val values = receiver as PaddingValues
                val composer = composerValue as ComposerImpl
                val intValue = flags as Int
                // If the low bits of flags are 0, the padding's change state is computed here: for
                // flags 16 with unchanged padding, 16 or 2 is 18, 18 and 0x13 is 18, so it skips
                // when allowed; for flags 0, the result 2 never equals 18, so it composes.
                if (((if ((intValue and 6) == 0) intValue or (if (composer.changed(values)) 4 else 2) else intValue) and 0x13) == 18
                        && composer.skipping) {
                    composer.skipToGroupEnd()
                } else if (enabled) {
                    // Still loading: centered progress indicator
                    composer.startReplaceGroup(848618713)
                    // The padding values are applied inside the full-size box, so the spinner is
                    // centered in the area left by the surrounding bars.
                    val boxModifier = OffsetKt.padding(SizeKt.FillWholeMaxSize, values)
                    val boxPolicy = BoxKt.maybeCachedBoxMeasurePolicy(`Alignment$Companion`.Center, false)
                    val compoundKeyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalScope()
                    val materializedBox = Modifier_jvmKt.materializeModifier(composer, boxModifier)
                    val nodeConstructor = `ComposeUiNode$Companion`.Constructor
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeConstructor)
                    } else {
                        composer.useNode()
                    }
                    AnchoredGroupPath.set_impl(composer, boxPolicy, `ComposeUiNode$Companion`.SetMeasurePolicy)
                    AnchoredGroupPath.set_impl(composer, localMap, `ComposeUiNode$Companion`.SetResolvedCompositionLocals)
                    val setCompositeKeyHash = `ComposeUiNode$Companion`.SetCompositeKeyHash
                    if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
                        `RowScope$_CC`.m(compoundKeyHash, composer, compoundKeyHash, setCompositeKeyHash)
                    }
                    AnchoredGroupPath.set_impl(composer, materializedBox, `ComposeUiNode$Companion`.SetModifier)
                    // Circular indicator with all optional parameters at defaults.
                    ProgressIndicatorKt.CircularProgressIndicator_LxG7B9w(null, 0L, 0.0f, 0L, 0, composer, 0, 31)
                    composer.end(true)
                    // Closes the box node and then the loading replace group, keeping this
                    // branch's groups separate from the list branch.
                    composer.end(false)
                } else {
                    // The list branch opens and closes its own keyed group so the composer sees a
                    // different group than in the loading branch.
                    composer.startReplaceGroup(838650973)
                    composer.end(false)
                    val fillMaxSize = SizeKt.FillWholeMaxSize
                    // Padding is applied first from the given values, then 16 horizontally and 12
                    // vertically inside it.
                    val columnModifier = OffsetKt.padding_VpY3zN4(OffsetKt.padding(fillMaxSize, values), 16f, 12f)
                    // Children are stacked with 8 spacing, so the hint and the list are separated
                    // by a fixed gap.
                    val columnPolicy = ColumnKt.columnMeasurePolicy(`Arrangement$SpacedAligned`(8f),
                            `Alignment$Companion`.Start, composer, 6)
                    val compoundKeyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalScope()
                    val materializedColumn = Modifier_jvmKt.materializeModifier(composer, columnModifier)
                    val nodeConstructor = `ComposeUiNode$Companion`.Constructor
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeConstructor)
                    } else {
                        composer.useNode()
                    }
                    AnchoredGroupPath.set_impl(composer, columnPolicy, `ComposeUiNode$Companion`.SetMeasurePolicy)
                    AnchoredGroupPath.set_impl(composer, localMap, `ComposeUiNode$Companion`.SetResolvedCompositionLocals)
                    val setCompositeKeyHash = `ComposeUiNode$Companion`.SetCompositeKeyHash
                    if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
                        `RowScope$_CC`.m(compoundKeyHash, composer, compoundKeyHash, setCompositeKeyHash)
                    }
                    AnchoredGroupPath.set_impl(composer, materializedColumn, `ComposeUiNode$Companion`.SetModifier)
                    // The hint text is loaded from resources and drawn in bodyMedium with the
                    // theme's onSurfaceVariant color.
                    val hint = PredefKt.stringResource(R.string.ime_settings_hint, composer)
                    val bodyMedium = (composer.consume(TypographyKt.LocalTypography) as Typography).bodyMedium
                    TextKt.Text__4IGK_g(hint, null,
                            (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant, 0L, null,
                            null, 0L, null, 0L, 0, false, 0, 0, bodyMedium, composer, 0, 0, 65530)
                    // Zero spacing: list items sit directly against each other.
                    val listArrangement = `Arrangement$SpacedAligned`(0f)
                    // The non-short-circuit or makes both changed checks run on every composition,
                    // which keeps the composer's slot reads aligned; with || a true first check
                    // would skip the second.
                    val listChanged = composer.changedInstance(items) or composer.changed(onItem)
                    var listContent = composer.rememberedValue()
                    // The list content builder is rebuilt only when items or onItem changes, or
                    // when its slot is still empty; otherwise the remembered one is passed again.
                    if (listChanged || listContent === empty) {
                        // The builder captures the items list and the item callback; the
                        // LazyColumn calls it to declare its rows.
                        listContent = `AndThen1$$ExternalSyntheticLambda0`(21, items, onItem)
                        composer.updateRememberedValue(listContent)
                    }
                    // The LazyColumn is requested at full size, placed after the hint in the
                    // column, with zero item spacing.
                    TypesJVMKt.LazyColumn(fillMaxSize, null, null, listArrangement, null, null, false, listContent as Function1<*, *>, composer,
                            24582, 238)
                    // Closes the column node; unlike the loading branch, the replace group here
                    // was already ended before the column began.
                    composer.end(true)
                }
                return unit
            }
        }
    }

    /**
     * Note the swap: items goes into secondValue and onItem into firstValue, matching the casts in
     * the else branch of invoke.
     */
    constructor(loading: Boolean, items: ArrayList<*>, onItem: Function1<*, *>) {
        lambdaId = 2
        flag = loading
        secondValue = items
        firstValue = onItem
    }

    /**
     * Builds the switch row: firstValue holds the checked-change callback and secondValue the row
     * title.
     */
    constructor(checked: Boolean, onCheckedChange: Function1<*, *>, title: String) {
        lambdaId = 0
        flag = checked
        firstValue = onCheckedChange
        secondValue = title
    }
}
