package com.cyderel.youyouai.presentation.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScopeImpl
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.Dp

import coil.ImageLoaders

import com.cyderel.youyouai.data.clipboard.db.ClipboardDaoImplLambda1
import com.cyderel.youyouai.ui.common.BaseDynamicListUi8Lambda0

/**
 * Draws the verification-code row. Each entry in code becomes one CodeDigitField, and the field at
 * activeIndex is marked selected.
 */
class PhoneLoginActivityKtLambda23(
    val code: List<String>,
    val spacing: Float,
    val activeIndex: Int,
    val onDigitChange: Function2<Int, String, Unit>,
    val onDigitComplete: Function1<Int, Unit>
) : Function3<BoxWithConstraintsScopeImpl, ComposerImpl, Int, Unit> {

    override fun invoke(scope: BoxWithConstraintsScopeImpl, composer: ComposerImpl, changed: Int) {
        var dirty = changed
        // The scope is checked only when the caller has not already reported it. Bit 4 means
        // changed and bit 2 means unchanged.
        if ((changed and 6) == 0) {
            dirty = changed or (if (composer.changed(scope)) 4 else 2)
        }
        // The row is skipped only when the scope is reported unchanged and the composer allows
        // skipping.
        if ((dirty and 0x13) == 18 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        var size = code.size
        // An empty code list still divides by 1, so the width math never divides by zero.
        if (size < 1) {
            size = 1
        }
        // Each digit gets an equal share of the width left after the gaps, never below zero.
        val available = Dp(scope.maxWidth.value - (size - 1) * spacing)
        val zero = Dp(0f)
        // Example: a 300 dp width with 6 digits and 12 dp spacing gives 300 - 5*12 = 240, so each
        // digit is 40 dp.
        val digitWidth = (if (available < zero) zero else available).value / size
        val fillModifier = Modifier.fillMaxWidth()
        val measurePolicy = RowKt.rowMeasurePolicy(Arrangement.spacedBy(Dp(spacing)), Alignment.Top, composer, 6)
        val compositeKeyHash = composer.compoundKeyHash
        val localMap = composer.currentCompositionLocalScope()
        val modifier = composer.materializeModifier(fillModifier)
        val factory = ComposeUiNode.Constructor
        composer.startReusableNode()
        if (composer.inserting) {
            composer.createNode(factory)
        } else {
            composer.useNode()
        }
        AnchoredGroupPath.set_impl(composer, measurePolicy, ComposeUiNode.SetMeasurePolicy)
        AnchoredGroupPath.set_impl(composer, localMap, ComposeUiNode.SetResolvedCompositionLocals)
        val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
        // The key hash is reapplied only on first insert or when it differs from the remembered
        // one.
        if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
            composer.updateRememberedValue(compositeKeyHash)
            composer.apply(compositeKeyHash, setCompositeKeyHash)
        }
        AnchoredGroupPath.set_impl(composer, modifier, ComposeUiNode.SetModifier)
        composer.startReplaceGroup(958038121)
        // Each digit reads three remembered slots in a fixed order. Reordering them would hand a
        // slot's value to the wrong callback.
        code.forEachIndexed { index, digit ->
            val selected = activeIndex == index
            val valueChangeChanged = composer.changed(onDigitChange) or composer.changed(index)
            var onValueChange = composer.rememberedValue()
            // Callbacks are rebuilt only when the index or the wrapped function changed, so each
            // field keeps a stable lambda.
            if (valueChangeChanged || onValueChange === Composer.Empty) {
                onValueChange = ClipboardDaoImplLambda1(index, 1, onDigitChange)
                composer.updateRememberedValue(onValueChange)
            }
            val completeChanged = composer.changed(onDigitComplete) or composer.changed(index)
            var onComplete = composer.rememberedValue()
            if (completeChanged || onComplete === Composer.Empty) {
                onComplete = BaseDynamicListUi8Lambda0(index, 1, onDigitComplete)
                composer.updateRememberedValue(onComplete)
            }
            val clearChanged = composer.changed(index) or composer.changed(onDigitChange)
            var onClear = composer.rememberedValue()
            if (clearChanged || onClear === Composer.Empty) {
                onClear = BaseDynamicListUi8Lambda0(index, onDigitChange)
                composer.updateRememberedValue(onClear)
            }
            ImageLoaders.CodeDigitField(digit, selected, onValueChange as Function1<*, *>, onComplete as Function0<*>, onClear as Function0<*>, Modifier.width(Dp(digitWidth)), composer, 0)
        }
        // Closes the replace group first and then the row node, mirroring the order they were
        // opened.
        composer.end(false)
        composer.end(true)
    }
}
