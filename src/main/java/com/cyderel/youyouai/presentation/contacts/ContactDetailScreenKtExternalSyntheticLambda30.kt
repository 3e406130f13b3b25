/*
 * Draws the content of a contact detail card inside a column, in three parts. First comes a header
 * row with a clickable avatar, the name and an optional subtitle, and a remove button. Then comes
 * an optional sideways-scrolling row of tag pills, and last an optional line that names how the
 * contact was created. Everything is emitted straight into the ComposerImpl handed in, so each
 * layout node goes through the same open, configure, close sequence. Each optional part opens a
 * replace group on both branches, which keeps the group nesting matched between recompositions.
 */
package com.cyderel.youyouai.presentation.contacts

import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.`RowScope$_CC`
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material3.CardKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.ProgressIndicatorKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.ThreadMap_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.Modifier_jvmKt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import androidx.navigation.compose.internal.`NavComposeUtils_androidKt$$ExternalSyntheticLambda0`
import arrow.core.PredefKt
import com.cyderel.youyouai.R
import com.cyderel.youyouai.data.network.ContactEntity

/**
 * Holds the values the column body reads. list supplies tag strings and entity supplies the name,
 * avatar and creation source. onClick goes to the avatar, onRemove to the icon button, isBusy
 * controls that button, showAvatarProgress adds the spinner overlay, and subtitle is the optional
 * second line. It is invoked with the column scope, the composer and the changed flags.
 */
class ContactDetailScreenKtExternalSyntheticLambda30(
    @JvmField val list: ArrayList<*>,
    @JvmField val entity: ContactEntity,
    @JvmField val onClick: Function0<Unit>,
    @JvmField val onRemove: Function0<Unit>,
    @JvmField val isBusy: Boolean,
    @JvmField val showAvatarProgress: Boolean,
    @JvmField val subtitle: String?,
) : Function3<Any?, Any?, Any?, Any?> {

    override fun invoke(obj: Any?, obj2: Any?, obj3: Any?): Any? {
        // The cast only checks the receiver type; the body does not read obj afterwards.
        obj as ColumnScopeInstance
        val composer = obj2 as ComposerImpl
        // When the masked flags equal 16 and the composer reports skipping, the previous output is
        // kept by jumping to the group end, and nothing below runs.
        if (((obj3 as Int) and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // The outer column has 16 padding on every side and 12 spacing between its children,
            // which are the header row, the tag row and the source line.
            val padding = 16f
            val companion = Modifier.Companion
            val modifier = OffsetKt.padding_3ABfNKs(companion, padding)
            val spacing = 12f
            val horizontal = Alignment.Companion.Start
            val measurePolicy = ColumnKt.columnMeasurePolicy(Arrangement.SpacedAligned(spacing), horizontal, composer, 6)
            val keyHash = composer.compoundKeyHash
            val localScope = composer.currentCompositionLocalScope()
            val materialized = Modifier_jvmKt.materializeModifier(composer, modifier)
            val constructor = ComposeUiNode.Constructor
            // Every layout node below repeats this sequence: start a reusable node, then create it
            // on first insertion or reuse the existing one, then set the measure policy,
            // composition locals, key hash and modifier. The matching end(true) must come after
            // the node's children, or the slot table nesting no longer lines up.
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
            AnchoredGroupPath.set_impl(composer, measurePolicy, setMeasurePolicy)
            val setLocals = ComposeUiNode.SetResolvedCompositionLocals
            AnchoredGroupPath.set_impl(composer, localScope, setLocals)
            val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
            // The key hash is written only on first insertion or when the remembered value
            // differs, so an unchanged node is not rewritten.
            if (composer.inserting || composer.rememberedValue() != keyHash) {
                `RowScope$_CC`.m(keyHash, composer, keyHash, setCompositeKeyHash)
            }
            val setModifier = ComposeUiNode.SetModifier
            AnchoredGroupPath.set_impl(composer, materialized, setModifier)

            // Header row: avatar, name/subtitle, action button
            val fillWidth = SizeKt.FillWholeMaxWidth
            // The header row fills the width and centers its three parts vertically.
            val rowPolicy = RowKt.rowMeasurePolicy(Arrangement.Start, Alignment.Companion.CenterVertically, composer, 48)
            val keyHash2 = composer.compoundKeyHash
            val localScope2 = composer.currentCompositionLocalScope()
            val materialized2 = Modifier_jvmKt.materializeModifier(composer, fillWidth)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            AnchoredGroupPath.set_impl(composer, rowPolicy, setMeasurePolicy)
            AnchoredGroupPath.set_impl(composer, localScope2, setLocals)
            if (composer.inserting || composer.rememberedValue() != keyHash2) {
                `RowScope$_CC`.m(keyHash2, composer, keyHash2, setCompositeKeyHash)
            }
            AnchoredGroupPath.set_impl(composer, materialized2, setModifier)

            // The same onClick is passed for both click handlers, so either gesture on the avatar
            // runs the one callback.
            val clickableModifier = ImageKt.`combinedClickable_cJG_KMw$default`(companion, onClick, onClick)
            // This box wraps the avatar so that the progress overlay can be stacked on top of it.
            val boxPolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.TopStart, false)
            val keyHash3 = composer.compoundKeyHash
            val localScope3 = composer.currentCompositionLocalScope()
            val materialized3 = Modifier_jvmKt.materializeModifier(composer, clickableModifier)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            AnchoredGroupPath.set_impl(composer, boxPolicy, setMeasurePolicy)
            AnchoredGroupPath.set_impl(composer, localScope3, setLocals)
            if (composer.inserting || composer.rememberedValue() != keyHash3) {
                `RowScope$_CC`.m(keyHash3, composer, keyHash3, setCompositeKeyHash)
            }
            AnchoredGroupPath.set_impl(composer, materialized3, setModifier)
            val contactEntity = entity
            // The avatar is drawn at size 72 from the contact's display name and avatar image.
            ContactsScreenKt.ContactAvatar_TDGSqEk(contactEntity.displayName, contactEntity.avatarImg, 72f, composer, 384)
            // When showAvatarProgress is false, an empty replace group with its own key is still
            // opened, so both branches close at the shared end(false).
            if (showAvatarProgress) {
                composer.startReplaceGroup(-1977916016)
                // Dimmed circular overlay with a spinner on top of the avatar
                val overlayModifier = ImageKt.background_bw27NRU(BoxScopeInstance.matchParentSize(),
                    Color.`copy_wmQWz5c$default`(0.24f, Color.Black), RoundedCornerShapeKt.CircleShape)
                // The overlay box centers its child. Its modifier uses matchParentSize to tie it
                // to the avatar's box, and it paints the 0.24 black tint in a circle shape.
                val overlayPolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.Center, false)
                val keyHash4 = composer.compoundKeyHash
                val localScope4 = composer.currentCompositionLocalScope()
                val materialized4 = Modifier_jvmKt.materializeModifier(composer, overlayModifier)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(constructor)
                } else {
                    composer.useNode()
                }
                AnchoredGroupPath.set_impl(composer, overlayPolicy, setMeasurePolicy)
                AnchoredGroupPath.set_impl(composer, localScope4, setLocals)
                if (composer.inserting || composer.rememberedValue() != keyHash4) {
                    `RowScope$_CC`.m(keyHash4, composer, keyHash4, setCompositeKeyHash)
                }
                AnchoredGroupPath.set_impl(composer, materialized4, setModifier)
                // The spinner is 22 wide with stroke 2, small against the 72 avatar.
                ProgressIndicatorKt.CircularProgressIndicator_LxG7B9w(SizeKt.size_3ABfNKs(companion, 22f), 0L, 2f, 0L, 0,
                    composer, 390, 26)
                // This closes the overlay node. The next two calls close the replace group and
                // then the avatar box, in reverse order of opening.
                composer.end(true)
            } else {
                composer.startReplaceGroup(-1999820151)
            }
            composer.end(false)
            composer.end(true)
            // A 12 wide gap separates the avatar and the text, the same value as the column
            // spacing.
            OffsetKt.Spacer(composer, SizeKt.width_3ABfNKs(companion, spacing))

            // The weighted column takes the width left after the avatar, gap and button, so a long
            // name does not push the button off the row.
            val weightModifier = `RowScope$_CC`.`weight$default`()
            val textColumnPolicy = ColumnKt.columnMeasurePolicy(Arrangement.SpacedAligned(4f), horizontal, composer, 6)
            val keyHash5 = composer.compoundKeyHash
            val localScope5 = composer.currentCompositionLocalScope()
            val materialized5 = Modifier_jvmKt.materializeModifier(composer, weightModifier)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            AnchoredGroupPath.set_impl(composer, textColumnPolicy, setMeasurePolicy)
            AnchoredGroupPath.set_impl(composer, localScope5, setLocals)
            if (composer.inserting || composer.rememberedValue() != keyHash5) {
                `RowScope$_CC`.m(keyHash5, composer, keyHash5, setCompositeKeyHash)
            }
            AnchoredGroupPath.set_impl(composer, materialized5, setModifier)
            // The title is chosen inside its own replace group. For example, a displayName of
            // three spaces counts as blank, so the contacts_unnamed string is shown instead.
            composer.startReplaceGroup(-128859778)
            val displayName = contactEntity.displayName
            val title = if (displayName.isBlank()) {
                PredefKt.stringResource(R.string.contacts_unnamed, composer)
            } else {
                displayName
            }
            composer.end(false)
            val localTypography = TypographyKt.LocalTypography
            // Typography is read from the composition local, so the title follows the current
            // theme.
            val titleLarge = (composer.consume(localTypography) as Typography).titleLarge
            TextKt.Text__4IGK_g(title, null, 0L, 0L, FontWeight.SemiBold, null, 0L, null, 0L, 2, false, 1, 0, titleLarge,
                composer, 196608, 3120, 55262)
            val str = subtitle
            // A null or blank subtitle shows no second line, but it still opens an empty group
            // under a different key.
            if (!str.isNullOrBlank()) {
                composer.startReplaceGroup(300675485)
                val labelMedium = (composer.consume(localTypography) as Typography).labelMedium
                TextKt.Text__4IGK_g(str, null,
                    (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant, 0L, null, null,
                    0L, null, 0L, 0, false, 0, 0, labelMedium, composer, 0, 0, 65530)
            } else {
                composer.startReplaceGroup(277545145)
            }
            composer.end(false)
            // Closes the text column node.
            composer.end(true)
            val busy = isBusy
            // The button content is remembered under a fixed key and is built from the current
            // busy flag and the contact.
            val buttonContent = ThreadMap_jvmKt.rememberComposableLambda(-1897315056,
                `NavComposeUtils_androidKt$$ExternalSyntheticLambda0`(busy, contactEntity), composer)
            // The button receives onRemove and !busy, so it is handed false whenever isBusy is
            // true.
            CardKt.IconButton(onRemove, null, !busy, null, buttonContent, composer, 196608, 26)
            // Closes the header row node.
            composer.end(true)

            // Horizontally scrollable tag row
            val arrayList = list
            // An empty list adds no tag row at all, not even an empty scroll container.
            if (!arrayList.isEmpty()) {
                composer.startReplaceGroup(-1910192291)
                // The row fills the width and scrolls sideways, with its scroll state remembered
                // across recompositions, so many tags stay on one line.
                val scrollModifier = ImageKt.`horizontalScroll$default`(fillWidth, ImageKt.rememberScrollState(composer))
                val tagRowPolicy = RowKt.rowMeasurePolicy(Arrangement.SpacedAligned(6f), Alignment.Companion.Top,
                    composer, 6)
                val keyHash6 = composer.compoundKeyHash
                val localScope6 = composer.currentCompositionLocalScope()
                val materialized6 = Modifier_jvmKt.materializeModifier(composer, scrollModifier)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(constructor)
                } else {
                    composer.useNode()
                }
                AnchoredGroupPath.set_impl(composer, tagRowPolicy, setMeasurePolicy)
                AnchoredGroupPath.set_impl(composer, localScope6, setLocals)
                if (composer.inserting || composer.rememberedValue() != keyHash6) {
                    `RowScope$_CC`.m(keyHash6, composer, keyHash6, setCompositeKeyHash)
                }
                AnchoredGroupPath.set_impl(composer, materialized6, setModifier)
                composer.startReplaceGroup(961723399)
                // Each element is cast to String, so a non-string entry throws a
                // ClassCastException during composition.
                for (tag in arrayList) {
                    ContactsScreenKt.ContactTagPill(tag as String, composer, 0)
                }
                composer.end(false)
                composer.end(true)
            } else {
                composer.startReplaceGroup(-1934737037)
            }
            composer.end(false)

            // Maps the creation source to a display label
            val createdBy = contactEntity.createdBy
            // Trimming and lowercasing make the match tolerant. "  OCR " becomes "ocr" and picks
            // the OCR label, while "   " becomes empty and gives no label.
            val source = createdBy?.trim()?.lowercase()
            var sourceLabel: String? = null
            when (source) {
                null, "" -> {
                    composer.startReplaceGroup(-1909696850)
                    composer.end(false)
                }
                "user" -> {
                    composer.startReplaceGroup(-892886083)
                    sourceLabel = PredefKt.stringResource(R.string.contact_source_manual, composer)
                    composer.end(false)
                }
                "ocr" -> {
                    composer.startReplaceGroup(-892883782)
                    sourceLabel = PredefKt.stringResource(R.string.contact_source_ocr, composer)
                    composer.end(false)
                }
                else -> {
                    composer.startReplaceGroup(-892881384)
                    composer.end(false)
                    // Any other source is shown as the raw createdBy value, untrimmed and in its
                    // original case, so "Import " stays "Import ".
                    sourceLabel = contactEntity.createdBy
                }
            }
            // Only a resolved label produces a line, formatted through contact_source_format with
            // the label as its single argument.
            if (sourceLabel != null) {
                composer.startReplaceGroup(-1909451236)
                val sourceText = PredefKt.stringResource(R.string.contact_source_format, arrayOf<Any>(sourceLabel), composer)
                val labelMedium = (composer.consume(TypographyKt.LocalTypography) as Typography).labelMedium
                TextKt.Text__4IGK_g(sourceText, null,
                    (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant, 0L, null, null,
                    0L, null, 0L, 0, false, 0, 0, labelMedium, composer, 0, 0, 65530)
            } else {
                composer.startReplaceGroup(-1934737037)
            }
            composer.end(false)
            // Closes the outer column, matching the node that was opened first.
            composer.end(true)
        }
        return Unit
    }
}
