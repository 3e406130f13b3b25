/*
 * Draws one enum preference of the keyboard settings screen inside a column: a padded row with the
 * title and the label of the selected entry, followed by a dropdown menu listing the entries. The
 * constructor stores its arguments in general-purpose fields, and invoke casts them back according
 * to variant. The expanded state is shared by this row, the menu's dismiss callback and the menu
 * content. The only constructor sets variant 0, and invoke draws nothing for any other variant.
 */
package com.cyderel.youyouai.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.`RowScope$_CC`
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.AndroidMenu_androidKt
import androidx.compose.material3.CardKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.`Composer$Companion`
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ThreadMap_jvmKt
import androidx.compose.ui.`Alignment$Companion`
import androidx.compose.ui.`Modifier$Companion`
import androidx.compose.ui.Modifier_jvmKt
import androidx.compose.ui.graphics.ColorKt
import androidx.compose.ui.node.`ComposeUiNode$Companion`
import coil.ImageLoaders
import com.cyderel.youyouai.R
import com.cyderel.youyouai.ui.splash.PrivacyConsentDialogActions
import kotlin.enums.EnumEntriesList

/**
 * Column content of the keyboard settings screen.
 * Variant 0 shows an enum preference row with its dropdown menu. (Variant 1, the profile page's
 * list of settings entries, is presentation.profile.components.ProfileSettingsCard now.)
 */
@Suppress("UNCHECKED_CAST")
class KeyboardSettingsColumnContent : Function3<Any?, Any?, Any?, Any?> {
    /**
     * Selects how invoke reads the other fields; only variant 0 has a branch.
     */
    val variant: Int
    /**
     * Each of the following fields holds a different argument per variant; for variant 0 the first
     * half of its name applies.
     */
    val titleOrKeyboardSettingsAction: Any
    val valueLabelOrScreenshotCleanupAction: Function<*>
    val selectedOrFeedbackAction: Any
    val expandedOrTermsAction: Any
    val entriesOrLogoutAction: Any
    val onSelectedOrAccountManagementAction: Function<*>

    constructor(
        title: String,
        valueLabel: Function1<Any?, Any?>,
        selected: Enum<*>,
        expanded: MutableState<*>,
        entries: EnumEntriesList<*>,
        onSelected: Function1<Any?, Any?>
    ) {
        variant = 0
        titleOrKeyboardSettingsAction = title
        valueLabelOrScreenshotCleanupAction = valueLabel
        selectedOrFeedbackAction = selected
        expandedOrTermsAction = expanded
        entriesOrLogoutAction = entries
        onSelectedOrAccountManagementAction = onSelected
    }

    override fun invoke(scope: Any?, composerArg: Any?, changed: Any?): Any? {
        when (variant) {
            0 -> {
                val title = titleOrKeyboardSettingsAction as String
                val valueLabel = valueLabelOrScreenshotCleanupAction as Function1<Any?, Any?>
                val selected = selectedOrFeedbackAction as Enum<*>
                val expanded = expandedOrTermsAction as MutableState<*>
                val entries = entriesOrLogoutAction as EnumEntriesList<*>
                val onSelected = onSelectedOrAccountManagementAction as Function1<Any?, Any?>
                val composer = composerArg as ComposerImpl
                // With changed masked to 16 and a skipping composer, the previous output is kept,
                // and neither the row nor the menu is re-emitted.
                if (((changed as Int) and 0x11) == 16 && composer.getSkipping()) {
                    composer.skipToGroupEnd()
                } else {
                    val modifier = OffsetKt.padding_3ABfNKs(SizeKt.FillWholeMaxWidth, 16f)
                    // Vertical centering keeps the title and label aligned even though their text
                    // styles differ in height, and SpaceBetween puts them at opposite ends.
                    val policy = RowKt.rowMeasurePolicy(
                        Arrangement.SpaceBetween,
                        `Alignment$Companion`.CenterVertically, composer, 54
                    )
                    val compoundKeyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalScope()
                    val materializedModifier = Modifier_jvmKt.materializeModifier(composer, modifier)
                    val constructor = `ComposeUiNode$Companion`.Constructor
                    composer.startReusableNode()
                    // Creates the row node on first composition; otherwise it reuses the node and
                    // only updates its properties below.
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    AnchoredGroupPath.set_impl(composer, policy, `ComposeUiNode$Companion`.SetMeasurePolicy)
                    AnchoredGroupPath.set_impl(composer, localMap, `ComposeUiNode$Companion`.SetResolvedCompositionLocals)
                    val setCompositeKeyHash = `ComposeUiNode$Companion`.SetCompositeKeyHash
                    // The key hash is written only on insert or when it differs from the
                    // remembered one.
                    if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
                        `RowScope$_CC`.m(compoundKeyHash, composer, compoundKeyHash, setCompositeKeyHash)
                    }
                    AnchoredGroupPath.set_impl(composer, materializedModifier, `ComposeUiNode$Companion`.SetModifier)
                    val typographyLocal = TypographyKt.LocalTypography
                    TextKt.Text__4IGK_g(
                        title, null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0,
                        (composer.consume(typographyLocal) as Typography).bodyLarge, composer, 0, 0, 65534
                    )
                    // The label is computed from the selected entry on every composition;
                    // valueLabel must return a String or the cast throws.
                    val label = valueLabel.invoke(selected) as String
                    val bodyMedium = (composer.consume(typographyLocal) as Typography).bodyMedium
                    TextKt.Text__4IGK_g(
                        label, null,
                        (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).primary, 0L, null, null,
                        0L, null, 0L, 0, false, 0, 0, bodyMedium, composer, 0, 0, 65530
                    )
                    // Closing the row here makes the dropdown menu a sibling of the row rather
                    // than a child of it.
                    composer.end(true)
                    // Reading expanded.value during composition ties this group to that state, so
                    // a change to it recomposes the menu's visibility.
                    val isExpanded = expanded.value as Boolean
                    var onDismiss = composer.rememberedValue()
                    // The dismiss callback is created only once, while the slot is still Empty,
                    // and is then reused; it is built around the same expanded state.
                    if (onDismiss === `Composer$Companion`.Empty) {
                        onDismiss = PrivacyConsentDialogActions(expanded, 5)
                        composer.updateRememberedValue(onDismiss)
                    }
                    // The menu content is a remembered composable lambda that receives the
                    // entries, the selection callback, the current selection, the label function
                    // and the expanded state.
                    AndroidMenu_androidKt.DropdownMenu_IlH_yew(
                        isExpanded, onDismiss as Function0<Unit>, null, 0L, null, null,
                        null, 0L, 0f, 0f,
                        ThreadMap_jvmKt.rememberComposableLambda(
                            674369007,
                            EnumDropdownMenuContent(entries, onSelected, selected, valueLabel, expanded), composer
                        ),
                        composer, 48
                    )
                }
                return Unit
            }
        }
        // Variants without a branch fall through to here and emit nothing.
        return Unit
    }
}
