/*
 * Draws the loading placeholder for a Coil subcompose image. Each call emits one layout node
 * filled with the stored colour and centres a small circular progress indicator inside it. If the
 * composer allows skipping, the call skips. Otherwise it follows a fixed order: start the node,
 * apply its setters, emit the child, then end the node.
 */
package com.cyderel.youyouai.presentation.contacts

import androidx.compose.foundation.background_bw27NRU
import androidx.compose.foundation.layout.FillWholeMaxSize
import androidx.compose.foundation.layout.RowScope._CC
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.size_3ABfNKs
import androidx.compose.material3.CircularProgressIndicator_LxG7B9w
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode

import coil.compose.AsyncImagePainter
import coil.compose.RealSubcomposeAsyncImageScope

// Loading placeholder: a full-size box in the given background colour with a small centred spinner.
class CircularLoadingLambda(
    val variant: Int,
    val color: Long
) : Function4<RealSubcomposeAsyncImageScope, AsyncImagePainter.State.Loading, ComposerImpl, Int, Unit> {
    override fun invoke(
        scope: RealSubcomposeAsyncImageScope,
        state: AsyncImagePainter.State.Loading,
        composer: ComposerImpl,
        changed: Int
    ) {
        // Only bits 0 and 7 of changed are kept. For example, changed = 128 gives 128 and may
        // skip, while 129 gives 129 and always recomposes.
        val skipFlags = changed and 0x81
        // Every variant value emits the same tree, so an edit to one branch must be repeated in
        // the other to keep them alike.
        when (variant) {
            0 -> {
                // Skipping needs both the flag test and composer.skipping. skipToGroupEnd then
                // leaves the box and spinner from the previous composition in place.
                if (skipFlags == 128 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The background covers the whole available size with the stored packed colour
                    // in a rectangle, giving the spinner a solid backdrop.
                    val modifier = background_bw27NRU(FillWholeMaxSize, color, RectangleShape)
                    val measurePolicy = maybeCachedBoxMeasurePolicy(Alignment.Center, false)
                    // The hash, the composition locals and the materialized modifier are read
                    // before the node is started, so they reflect the surrounding composition.
                    val compoundKeyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalScope()
                    val materialized = materializeModifier(composer, modifier)
                    val constructor = ComposeUiNode.Constructor
                    // The node must be started before createNode or useNode, and every setter
                    // below targets that started node.
                    composer.startReusableNode()
                    // A new layout node is built only on first insertion; on recomposition the
                    // existing node is reused.
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    AnchoredGroupPath.set_impl(composer, measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    AnchoredGroupPath.set_impl(composer, localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                    // The hash is passed with its setter to _CC.m only when inserting or when the
                    // remembered value differs, so an unchanged hash causes no call.
                    if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
                        _CC.m(compoundKeyHash, composer, compoundKeyHash, setCompositeKeyHash)
                    }
                    AnchoredGroupPath.set_impl(composer, materialized, ComposeUiNode.SetModifier)
                    // Emitted between start and end, the indicator becomes the box's child,
                    // centred by the Alignment.Center policy and limited to 16 by its size
                    // modifier.
                    CircularProgressIndicator_LxG7B9w(
                        size_3ABfNKs(Modifier, 16f),
                        0L,
                        1.8f,
                        0L,
                        0,
                        composer,
                        390,
                        26,
                    )
                    // end(true) closes the node opened by startReusableNode and must pair with it.
                    composer.end(true)
                }
            }
            else -> {
                // Same skip rule and tree as the variant 0 branch.
                if (skipFlags == 128 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val modifier = background_bw27NRU(FillWholeMaxSize, color, RectangleShape)
                    val measurePolicy = maybeCachedBoxMeasurePolicy(Alignment.Center, false)
                    val compoundKeyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalScope()
                    val materialized = materializeModifier(composer, modifier)
                    val constructor = ComposeUiNode.Constructor
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    AnchoredGroupPath.set_impl(composer, measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    AnchoredGroupPath.set_impl(composer, localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                    if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
                        _CC.m(compoundKeyHash, composer, compoundKeyHash, setCompositeKeyHash)
                    }
                    AnchoredGroupPath.set_impl(composer, materialized, ComposeUiNode.SetModifier)
                    CircularProgressIndicator_LxG7B9w(
                        size_3ABfNKs(Modifier, 16f),
                        0L,
                        1.8f,
                        0L,
                        0,
                        composer,
                        390,
                        26,
                    )
                    composer.end(true)
                }
            }
        }
    }
}
