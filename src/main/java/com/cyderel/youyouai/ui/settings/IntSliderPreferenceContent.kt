/*
 * Lays out an integer slider preference inside a Compose column node: a full-width row with the
 * title at the start and the formatted value at the end, then a slider below it. The nested column
 * and row nodes are opened with startReusableNode and closed with end(true) in reverse order. The
 * row is closed before the slider is emitted, so the slider sits in the column rather than in the
 * row. The slider callback is kept in the composer's remembered slot across recompositions.
 */
package com.cyderel.youyouai.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.`RowScope$_CC`
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.SliderKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.`Composer$Companion`
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.`Alignment$Companion`
import androidx.compose.ui.Modifier_jvmKt
import androidx.compose.ui.node.`ComposeUiNode$Companion`
import kotlin.ranges.ClosedFloatRange

/** Column content of an integer slider preference: title and current value above a slider. */
@Suppress("UNCHECKED_CAST")
class IntSliderPreferenceContent(
    val value: Int,
    val range: IntRange,
    val step: Int,
    val onValueChange: Function1<Any?, Any?>,
    val title: String,
    val zeroIsSystemDefault: Boolean,
    val suffix: String?
) : Function3<Any?, Any?, Any?, Any?> {

    /**
     * A null suffix adds no text, so 5 shows "5" unless the zero default
     * applies.
     */
    override fun invoke(scope: Any?, composerArg: Any?, changed: Any?): Any? {
        val composer = composerArg as ComposerImpl
        // When the changed flags mask to 16 and the composer is skipping, the whole group is
        // skipped and none of the nodes below are re-emitted.
        if (((changed as Int) and 0x11) == 16 && composer.getSkipping()) {
            composer.skipToGroupEnd()
        } else {
            val fillMaxWidth = SizeKt.FillWholeMaxWidth
            // The same full-width modifier is reused for the row and the slider; only the column
            // gets the 16 dp padding.
            val modifier = OffsetKt.padding_3ABfNKs(fillMaxWidth, 16f)
            val policy = ColumnKt.columnMeasurePolicy(Arrangement.Top, `Alignment$Companion`.Start, composer, 0)
            val compoundKeyHash = composer.compoundKeyHash
            val localMap = composer.currentCompositionLocalScope()
            val materializedModifier = Modifier_jvmKt.materializeModifier(composer, modifier)
            val constructor = `ComposeUiNode$Companion`.Constructor
            composer.startReusableNode()
            // A new node is created only while inserting; on recomposition the existing node is
            // reused and the set_impl calls update its properties.
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            val setMeasurePolicy = `ComposeUiNode$Companion`.SetMeasurePolicy
            AnchoredGroupPath.set_impl(composer, policy, setMeasurePolicy)
            val setCompositionLocals = `ComposeUiNode$Companion`.SetResolvedCompositionLocals
            AnchoredGroupPath.set_impl(composer, localMap, setCompositionLocals)
            val setCompositeKeyHash = `ComposeUiNode$Companion`.SetCompositeKeyHash
            // The key hash is written on insert or when the remembered value differs from the
            // current hash, which skips a redundant update.
            if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
                `RowScope$_CC`.m(compoundKeyHash, composer, compoundKeyHash, setCompositeKeyHash)
            }
            val setModifier = `ComposeUiNode$Companion`.SetModifier
            AnchoredGroupPath.set_impl(composer, materializedModifier, setModifier)
            // SpaceBetween pushes the value text to the end of the row, across from the title.
            val rowPolicy = RowKt.rowMeasurePolicy(Arrangement.SpaceBetween, `Alignment$Companion`.Top, composer, 6)
            val rowKeyHash = composer.compoundKeyHash
            val rowLocalMap = composer.currentCompositionLocalScope()
            val rowModifier = Modifier_jvmKt.materializeModifier(composer, fillMaxWidth)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            AnchoredGroupPath.set_impl(composer, rowPolicy, setMeasurePolicy)
            AnchoredGroupPath.set_impl(composer, rowLocalMap, setCompositionLocals)
            if (composer.inserting || composer.rememberedValue() != rowKeyHash) {
                `RowScope$_CC`.m(rowKeyHash, composer, rowKeyHash, setCompositeKeyHash)
            }
            AnchoredGroupPath.set_impl(composer, rowModifier, setModifier)
            val typographyLocal = TypographyKt.LocalTypography
            val bodyLarge = (composer.consume(typographyLocal) as Typography).bodyLarge
            TextKt.Text__4IGK_g(
                title, null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, bodyLarge, composer, 0, 0,
                65534
            )
            // A value of 0 may stand for the system default
            val valueText = if (value == 0 && zeroIsSystemDefault) "\u7cfb\u7edf\u9ed8\u8ba4" else value.toString() + (suffix ?: "")
            val bodyMedium = (composer.consume(typographyLocal) as Typography).bodyMedium
            TextKt.Text__4IGK_g(
                valueText, null, (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).primary, 0L, null,
                null, 0L, null, 0L, 0, false, 0, 0, bodyMedium, composer, 0, 0, 65530
            )
            // Closes the row node; the slider that follows becomes a sibling of the row inside the
            // column.
            composer.end(true)
            val sliderValue = value.toFloat()
            val first = range.first
            val last = range.last
            val valueRange = ClosedFloatRange(first.toFloat(), last.toFloat())
            // Steps counts the ticks between the two ends, hence the minus one: range 0..100 with
            // step 10 gives 100 / 10 - 1 = 9 ticks. A step of 1 or less gives 0, which is a
            // continuous slider, and it also avoids dividing by zero.
            val steps = if (step > 1) (last - first) / step - 1 else 0
            val changedCallback = composer.changed(onValueChange)
            var onSliderChange = composer.rememberedValue()
            // The handler is rebuilt only when onValueChange differs from the last composition or
            // nothing has been remembered yet; otherwise the Slider keeps the same callback
            // object.
            if (changedCallback || onSliderChange === `Composer$Companion`.Empty) {
                onSliderChange = SliderValueChangeHandler(onValueChange, 0)
                composer.updateRememberedValue(onSliderChange)
            }
            SliderKt.Slider(
                sliderValue, onSliderChange as Function1<Float, Unit>, fillMaxWidth, true, valueRange, steps,
                null, null, composer, 384
            )
            // Closes the column node opened at the start of this branch.
            composer.end(true)
        }
        return Unit
    }
}
