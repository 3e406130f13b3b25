/*
 * Draws the error fallback for a Coil subcompose image. It emits one layout node filled with the
 * stored colour and places the stored text, centred, as its child. The text takes its style and
 * colour from the current Material theme, read through composition locals at draw time. A call
 * either skips or runs start node, setters, child text and end node in that order.
 */
package com.cyderel.youyouai.presentation.contacts

import androidx.compose.foundation.background_bw27NRU
import androidx.compose.foundation.layout.FillWholeMaxSize
import androidx.compose.foundation.layout.RowScope._CC
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.LocalColorScheme
import androidx.compose.material3.LocalTypography
import androidx.compose.material3.Text__4IGK_g
import androidx.compose.material3.Typography
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode

import coil.compose.AsyncImagePainter
import coil.compose.RealSubcomposeAsyncImageScope

// Error fallback: a full-size box in the given background colour with the text centred in it.
class ContactsTextLambda(
    val variant: Int,
    val text: String,
    val color: Long
) : Function4<RealSubcomposeAsyncImageScope, AsyncImagePainter.State.Error, ComposerImpl, Int, Unit> {
    override fun invoke(
        scope: RealSubcomposeAsyncImageScope,
        state: AsyncImagePainter.State.Error,
        composer: ComposerImpl,
        changed: Int
    ) {
        // Both branches emit the identical tree, so any variant value renders the same. A change
        // to one branch must be repeated in the other to keep them alike.
        when (variant) {
            0 -> {
                // Only bits 0 and 7 of changed count. For example, changed = 128 masks to 128 and
                // skips if the composer is skipping, while 129 masks to 129 and always redraws.
                if ((changed and 0x81) == 128 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The background fills the whole available size with the stored packed colour
                    // in a plain rectangle.
                    val modifier = background_bw27NRU(FillWholeMaxSize, color, RectangleShape)
                    // Alignment.Center in the box measure policy is what centres the text child.
                    val measurePolicy = maybeCachedBoxMeasurePolicy(Alignment.Center, false)
                    // The hash, the locals and the materialized modifier are taken before the node
                    // starts, so they come from the surrounding composition.
                    val compoundKeyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalScope()
                    val materialized = materializeModifier(composer, modifier)
                    val constructor = ComposeUiNode.Constructor
                    // The node must be started before it is created or reused, and each setter
                    // below writes to it.
                    composer.startReusableNode()
                    // The node is constructed only while inserting; on later compositions the
                    // existing node is reused through useNode.
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    AnchoredGroupPath.set_impl(composer, measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    AnchoredGroupPath.set_impl(composer, localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                    // The hash goes to _CC.m only when inserting or when the remembered value
                    // differs, so a stable hash makes no call.
                    if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
                        _CC.m(compoundKeyHash, composer, compoundKeyHash, setCompositeKeyHash)
                    }
                    AnchoredGroupPath.set_impl(composer, materialized, ComposeUiNode.SetModifier)
                    // The consume calls read the current theme values, and each as cast throws
                    // ClassCastException if the local holds another type.
                    val t = (composer.consume(LocalTypography) as Typography).titleMedium
                    // primary is taken from the colour scheme in effect here, so the text follows
                    // theme changes on recomposition.
                    val c = (composer.consume(LocalColorScheme) as ColorScheme).primary
                    // Emitted between start and end, the text becomes the box's child and receives
                    // the primary colour and titleMedium style.
                    Text__4IGK_g(
                        text,
                        null,
                        c,
                        0L,
                        null,
                        null,
                        0L,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        t,
                        composer,
                        0,
                        0,
                        65530,
                    )
                    // end(true) closes the node begun by startReusableNode and must pair with it.
                    composer.end(true)
                }
            }
            else -> {
                // Same skip test, node setup, theme reads and text as the variant 0 branch.
                if ((changed and 0x81) == 128 && composer.skipping) {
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
                    val t = (composer.consume(LocalTypography) as Typography).titleMedium
                    val c = (composer.consume(LocalColorScheme) as ColorScheme).primary
                    Text__4IGK_g(
                        text,
                        null,
                        c,
                        0L,
                        null,
                        null,
                        0L,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        t,
                        composer,
                        0,
                        0,
                        65530,
                    )
                    composer.end(true)
                }
            }
        }
    }
}
