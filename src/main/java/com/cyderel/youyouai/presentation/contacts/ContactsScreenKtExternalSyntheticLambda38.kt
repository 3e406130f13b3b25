/*
 * Builds three slot lambdas chosen by variant. Variant 0 draws one contact row: an avatar, a
 * column with the name and either tag pills or a placeholder line, and then a trailing selection
 * dot or arrow. Variant 1 hands two callbacks and two flags to ContactActionCard, and variant 2
 * lays out two filled tonal buttons side by side. Every public constructor packs its arguments
 * into the same five fields, so primaryValue and secondaryValue hold an entity and a tag list in
 * variant 0 but two callbacks otherwise, and are cast back on entry to invoke.
 */
package com.cyderel.youyouai.presentation.contacts

import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.`Arrangement$SpacedAligned`
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.`RowScope$_CC`
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material3.CardKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.IconKt
import androidx.compose.material3.SurfaceKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.`Alignment$Companion`
import androidx.compose.ui.`Modifier$Companion`
import androidx.compose.ui.Modifier_jvmKt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorKt
import androidx.compose.ui.node.`ComposeUiNode$Companion`
import androidx.compose.ui.text.font.FontWeight
import arrow.core.PredefKt
import com.cyderel.youyouai.R
import com.cyderel.youyouai.data.network.ContactEntity
import kotlin.jvm.functions.Function3

// Compose lambda / Function 类
class ContactsScreenKtExternalSyntheticLambda38 private constructor(
    val variant: Int,
    val primaryValue: Any?,
    val primaryFlag: Boolean,
    val secondaryFlag: Boolean,
    val secondaryValue: Any?,
) : Function3<Any?, Any?, Any?, Any> {

    /**
     * primaryFlag takes selectionMode and secondaryFlag takes selected; variant 0 uses them to
     * pick the trailing indicator.
     */
    constructor(entity: ContactEntity, selectionMode: Boolean, selected: Boolean, tags: List<*>) :
        this(0, entity, selectionMode, selected, tags)

    /**
     * The busy flags land in primaryFlag and secondaryFlag, and variant 2 disables each button
     * while its flag is true.
     */
    constructor(onPrimary: () -> Unit, primaryBusy: Boolean, onSecondary: () -> Unit, secondaryBusy: Boolean) :
        this(2, onPrimary, primaryBusy, secondaryBusy, onSecondary)

    /**
     * Fills the same fields as the constructor above but selects variant 1, which forwards both
     * flags and both callbacks to ContactActionCard.
     */
    constructor(primaryBusy: Boolean, secondaryBusy: Boolean, onPrimary: () -> Unit, onSecondary: () -> Unit) :
        this(1, onPrimary, primaryBusy, secondaryBusy, onSecondary)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(scopeArg: Any?, composerArg: Any?, changedArg: Any?): Any {
        when (variant) {
            0 -> {
                val entity = primaryValue as ContactEntity
                val tags = secondaryValue as List<*>
                val composer = composerArg as ComposerImpl
                // When bits 0x11 of changedArg equal 16 the inputs are unchanged, and with
                // composer.skipping the row is skipped. For example changedArg 16 gives 16 and may
                // skip, while 17 gives 17 and recomposes.
                if (((changedArg as Int) and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val fillWidth = SizeKt.FillWholeMaxWidth
                    // The row fills the width and is at least 100 tall.
                    val minHeightModifier = SizeKt.`heightIn_VpY3zN4$default`(fillWidth, 100f, 0.0f, 2)
                    val gap = 12f
                    // Horizontal padding is 14; the gap of 12 is used both as vertical padding
                    // here and as the spacer width after the avatar.
                    val rowModifier = OffsetKt.padding_VpY3zN4(minHeightModifier, 14f, gap)
                    val centerVertically = `Alignment$Companion`.CenterVertically
                    val rowPolicy = RowKt.rowMeasurePolicy(Arrangement.Start, centerVertically, composer, 48)
                    val rowKeyHash = composer.compoundKeyHash
                    val rowLocals = composer.currentCompositionLocalScope()
                    val rowMaterialized = Modifier_jvmKt.materializeModifier(composer, rowModifier)
                    val nodeConstructor = `ComposeUiNode$Companion`.Constructor
                    // A new layout node is created on first insertion and the existing one is
                    // reused on recomposition. Then the measure policy, composition locals, key
                    // hash and modifier are written into it. The matching composer.end(true) after
                    // the trailing indicator closes this row node.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeConstructor)
                    } else {
                        composer.useNode()
                    }
                    val setMeasurePolicy = `ComposeUiNode$Companion`.SetMeasurePolicy
                    AnchoredGroupPath.set_impl(composer, rowPolicy, setMeasurePolicy)
                    val setCompositionLocals = `ComposeUiNode$Companion`.SetResolvedCompositionLocals
                    AnchoredGroupPath.set_impl(composer, rowLocals, setCompositionLocals)
                    val setCompositeKeyHash = `ComposeUiNode$Companion`.SetCompositeKeyHash
                    // The composite key hash is rewritten only when inserting or when the
                    // remembered hash differs, so an unchanged node is left alone.
                    if (composer.inserting || composer.rememberedValue() != rowKeyHash) {
                        `RowScope$_CC`.m(rowKeyHash, composer, rowKeyHash, setCompositeKeyHash)
                    }
                    val setModifier = `ComposeUiNode$Companion`.SetModifier
                    AnchoredGroupPath.set_impl(composer, rowMaterialized, setModifier)

                    // The avatar receives the display name and the avatar image at size 64.
                    ContactsScreenKt.`ContactAvatar_TDGSqEk$1`(entity.displayName, entity.avatarImg, 64,
                        composer, 384)
                    val companion = `Modifier$Companion`.`$$INSTANCE`
                    OffsetKt.Spacer(composer, SizeKt.width_3ABfNKs(companion, gap))

                    val columnModifier = `RowScope$_CC`.`weight$default`()
                    val itemSpacing = 6f
                    // The name and the tag line are stacked 6 apart and start-aligned.
                    val columnPolicy = ColumnKt.columnMeasurePolicy(`Arrangement$SpacedAligned`(itemSpacing),
                        `Alignment$Companion`.Start, composer, 6)
                    val columnKeyHash = composer.compoundKeyHash
                    val columnLocals = composer.currentCompositionLocalScope()
                    val columnMaterialized = Modifier_jvmKt.materializeModifier(composer, columnModifier)
                    // The column node is opened the same way as the row. It is closed by the
                    // composer.end(true) right after the tags-or-placeholder branch, before the
                    // trailing indicator is drawn.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeConstructor)
                    } else {
                        composer.useNode()
                    }
                    AnchoredGroupPath.set_impl(composer, columnPolicy, setMeasurePolicy)
                    AnchoredGroupPath.set_impl(composer, columnLocals, setCompositionLocals)
                    if (composer.inserting || composer.rememberedValue() != columnKeyHash) {
                        `RowScope$_CC`.m(columnKeyHash, composer, columnKeyHash, setCompositeKeyHash)
                    }
                    AnchoredGroupPath.set_impl(composer, columnMaterialized, setModifier)

                    // The name lookup sits in its own replace group because stringResource is
                    // called only for blank names, which keeps the slot layout stable whichever
                    // branch runs.
                    composer.startReplaceGroup(430743198)
                    val displayName = entity.displayName
                    // Blank names fall back to a placeholder label.
                    val name = if (displayName.isBlank())
                        PredefKt.stringResource(R.string.contacts_unnamed, composer) else displayName
                    composer.end(false)
                    val typographyLocal = TypographyKt.LocalTypography
                    val bodyLarge = (composer.consume(typographyLocal) as Typography).bodyLarge
                    TextKt.Text__4IGK_g(name, null, 0L, 0L, FontWeight.Medium, null, 0L, null, 0L, 2, false, 1, 0,
                        bodyLarge, composer, 196608, 3120, 55262)
                    // An empty tag list shows the no-handle line instead of an empty scrolling
                    // row.
                    if (!tags.isEmpty()) {
                        composer.startReplaceGroup(468469200)
                        // The tag row scrolls horizontally with its own remembered scroll state,
                        // so a long tag list stays on a single line.
                        val tagsModifier = ImageKt.`horizontalScroll$default`(fillWidth,
                            ImageKt.rememberScrollState(composer))
                        val tagsPolicy = RowKt.rowMeasurePolicy(`Arrangement$SpacedAligned`(itemSpacing),
                            `Alignment$Companion`.Top, composer, 6)
                        val tagsKeyHash = composer.compoundKeyHash
                        val tagsLocals = composer.currentCompositionLocalScope()
                        val tagsMaterialized = Modifier_jvmKt.materializeModifier(composer, tagsModifier)
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(nodeConstructor)
                        } else {
                            composer.useNode()
                        }
                        AnchoredGroupPath.set_impl(composer, tagsPolicy, setMeasurePolicy)
                        AnchoredGroupPath.set_impl(composer, tagsLocals, setCompositionLocals)
                        if (composer.inserting || composer.rememberedValue() != tagsKeyHash) {
                            `RowScope$_CC`.m(tagsKeyHash, composer, tagsKeyHash, setCompositeKeyHash)
                        }
                        AnchoredGroupPath.set_impl(composer, tagsMaterialized, setModifier)
                        composer.startReplaceGroup(-145852277)
                        val iterator = tags.iterator()
                        while (iterator.hasNext()) {
                            // Every element is cast to String, so a list holding any other type
                            // throws ClassCastException here.
                            ContactsScreenKt.`ContactTagPill$1`(iterator.next() as String, composer, 0)
                        }
                        // Groups close in reverse order of opening: first the loop group, then the
                        // tags row node with true, then the branch replace group. Compose requires
                        // this nesting, and reordering the calls would mismatch the group ends.
                        composer.end(false)
                        composer.end(true)
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(468923195)
                        // The placeholder line uses bodySmall, tinted with onSurfaceVariant from
                        // the current theme.
                        val noHandle = PredefKt.stringResource(R.string.contacts_no_handle, composer)
                        val bodySmall = (composer.consume(typographyLocal) as Typography).bodySmall
                        TextKt.Text__4IGK_g(noHandle, null,
                            (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant, 0L,
                            null, null, 0L, null, 0L, 0, false, 0, 0, bodySmall, composer, 0, 0, 65530)
                        composer.end(false)
                    }
                    composer.end(true)
                    // In selection mode the trailing slot is a circle of size 20 whose fill is one
                    // of two fixed colors chosen by secondaryFlag. Otherwise it shows a
                    // right-arrow icon at 60 percent alpha of onSurfaceVariant.
                    if (primaryFlag) {
                        composer.startReplaceGroup(123568405)
                        SurfaceKt.Surface_T9BRK9s(SizeKt.size_3ABfNKs(companion, 20f),
                            RoundedCornerShapeKt.CircleShape, ColorKt.Color(if (secondaryFlag) 4279900957L else 4292336610L), 0L,
                            0.0f, 0.0f, null, ContactsScreenKt.`lambda$808401673`, composer, 12582918, 120)
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(123811104)
                        IconKt.Icon_ww6aTOc(PredefKt.getKeyboardArrowRight(), null, null,
                            Color.`copy_wmQWz5c$default`(0.6f,
                                (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant),
                            composer, 48, 4)
                        composer.end(false)
                    }
                    // Closes the row node opened at the start of this variant.
                    composer.end(true)
                }

                return Unit
            }
            1 -> {
                val onPrimary = primaryValue as () -> Unit
                val onSecondary = secondaryValue as () -> Unit
                val composer = composerArg as ComposerImpl
                if (((changedArg as Int) and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Both flags and both callbacks go through unchanged, primary before
                    // secondary, with changed flags of 0.
                    ContactsScreenKt.ContactActionCard(primaryFlag, secondaryFlag, onPrimary, onSecondary, composer, 0)
                }

                return Unit
            }
            else -> {
                val onPrimary = primaryValue as () -> Unit
                val onSecondary = secondaryValue as () -> Unit
                val composer = composerArg as ComposerImpl
                if (((changedArg as Int) and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Lays out a row of two buttons with 16 padding on every side and 10 between
                    // them.
                    val rowModifier = OffsetKt.padding_3ABfNKs(SizeKt.FillWholeMaxWidth, 16f)
                    val start = Arrangement.Start
                    val rowPolicy = RowKt.rowMeasurePolicy(`Arrangement$SpacedAligned`(10f),
                        `Alignment$Companion`.Top, composer, 6)
                    val rowKeyHash = composer.compoundKeyHash
                    val rowLocals = composer.currentCompositionLocalScope()
                    val rowMaterialized = Modifier_jvmKt.materializeModifier(composer, rowModifier)
                    val nodeConstructor = `ComposeUiNode$Companion`.Constructor
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeConstructor)
                    } else {
                        composer.useNode()
                    }
                    AnchoredGroupPath.set_impl(composer, rowPolicy, `ComposeUiNode$Companion`.SetMeasurePolicy)
                    AnchoredGroupPath.set_impl(composer, rowLocals, `ComposeUiNode$Companion`.SetResolvedCompositionLocals)
                    val setCompositeKeyHash = `ComposeUiNode$Companion`.SetCompositeKeyHash
                    if (composer.inserting || composer.rememberedValue() != rowKeyHash) {
                        `RowScope$_CC`.m(rowKeyHash, composer, rowKeyHash, setCompositeKeyHash)
                    }
                    AnchoredGroupPath.set_impl(composer, rowMaterialized, `ComposeUiNode$Companion`.SetModifier)
                    // Each button is enabled only while its flag is false. For example,
                    // primaryFlag true disables the first button while the second stays usable.
                    CardKt.FilledTonalButton(onPrimary, `RowScope$_CC`.`weight$default`(), !primaryFlag, null, null, null, null,
                        ContactsScreenKt.`lambda$417803745`, composer, 805306368, 504)
                    CardKt.FilledTonalButton(onSecondary, `RowScope$_CC`.`weight$default`(), !secondaryFlag, null, null, null, null,
                        ContactsScreenKt.`lambda$56023896`, composer, 805306368, 504)
                    // Ends the row node. This variant opens no replace group, so one end(true)
                    // balances the startReusableNode above.
                    composer.end(true)
                }

                return Unit
            }
        }
    }
}
