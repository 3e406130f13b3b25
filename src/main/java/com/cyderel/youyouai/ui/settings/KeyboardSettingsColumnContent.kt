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
 * Variant 0 shows an enum preference row with its dropdown menu,
 * variant 1 shows the list of settings entries.
 */
@Suppress("UNCHECKED_CAST")
class KeyboardSettingsColumnContent : Function3<Any?, Any?, Any?, Any?> {
    /**
     * Selects which constructor filled the shared fields: 0 for the enum preference row, 1 for the
     * settings list. Any value other than 0 takes the list branch in invoke.
     */
    val variant: Int
    /**
     * Each shared field holds a different type per variant, and invoke casts it back by variant.
     * Storing the wrong type throws ClassCastException only when invoke runs.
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

    /**
     * The account-management and feedback actions go into the fields at 75 and 76, out of
     * parameter order. The list branch reads them back from those same fields.
     */
    constructor(
        onKeyboardSettings: Function0<Any?>,
        onScreenshotCleanup: Function0<Any?>,
        onAccountManagement: Function0<Any?>,
        onFeedback: Function0<Any?>,
        onTerms: Function0<Any?>,
        onLogout: Function0<Any?>
    ) {
        variant = 1
        titleOrKeyboardSettingsAction = onKeyboardSettings
        valueLabelOrScreenshotCleanupAction = onScreenshotCleanup
        onSelectedOrAccountManagementAction = onAccountManagement
        selectedOrFeedbackAction = onFeedback
        expandedOrTermsAction = onTerms
        entriesOrLogoutAction = onLogout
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
                // Skips when the masked flags equal 16 and the composer allows skipping, keeping
                // the previous output. For example, changed = 16 skips, while changed = 17 has bit
                // 0 set and recomposes.
                if (((changed as Int) and 0x11) == 16 && composer.getSkipping()) {
                    composer.skipToGroupEnd()
                } else {
                    // The 16 padding sits on a full-width modifier, so the row spans the width
                    // with the title at the start and the label at the end.
                    val modifier = OffsetKt.padding_3ABfNKs(SizeKt.FillWholeMaxWidth, 16f)
                    val policy = RowKt.rowMeasurePolicy(
                        Arrangement.SpaceBetween,
                        `Alignment$Companion`.CenterVertically, composer, 54
                    )
                    val compoundKeyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalScope()
                    val materializedModifier = Modifier_jvmKt.materializeModifier(composer, modifier)
                    val constructor = `ComposeUiNode$Companion`.Constructor
                    // A layout node is created on first composition and reused afterwards. It must
                    // be closed by the composer.end(true) below.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    AnchoredGroupPath.set_impl(composer, policy, `ComposeUiNode$Companion`.SetMeasurePolicy)
                    AnchoredGroupPath.set_impl(composer, localMap, `ComposeUiNode$Companion`.SetResolvedCompositionLocals)
                    val setCompositeKeyHash = `ComposeUiNode$Companion`.SetCompositeKeyHash
                    // The composite key hash is written only when inserting or when it differs
                    // from the remembered one.
                    if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
                        `RowScope$_CC`.m(compoundKeyHash, composer, compoundKeyHash, setCompositeKeyHash)
                    }
                    AnchoredGroupPath.set_impl(composer, materializedModifier, `ComposeUiNode$Companion`.SetModifier)
                    val typographyLocal = TypographyKt.LocalTypography
                    // With default mask 65534, every optional parameter after the text is
                    // defaulted. The later call uses 65530, which is 65534 with bit 2 cleared, so
                    // the primary colour is applied.
                    TextKt.Text__4IGK_g(
                        title, null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0,
                        (composer.consume(typographyLocal) as Typography).bodyLarge, composer, 0, 0, 65534
                    )
                    // valueLabel must return a String for the selected entry, or the cast throws.
                    val label = valueLabel.invoke(selected) as String
                    val bodyMedium = (composer.consume(typographyLocal) as Typography).bodyMedium
                    TextKt.Text__4IGK_g(
                        label, null,
                        (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).primary, 0L, null, null,
                        0L, null, 0L, 0, false, 0, 0, bodyMedium, composer, 0, 0, 65530
                    )
                    // This closes the row, so the dropdown below is composed after it rather than
                    // inside it.
                    composer.end(true)
                    // The menu's visibility follows this read of the expanded state, and the value
                    // must be a Boolean.
                    val isExpanded = expanded.value as Boolean
                    // The dismiss action is created once and remembered. Later recompositions
                    // reuse it with the expanded state captured at first composition.
                    var onDismiss = composer.rememberedValue()
                    if (onDismiss === `Composer$Companion`.Empty) {
                        onDismiss = PrivacyConsentDialogActions(expanded, 5)
                        composer.updateRememberedValue(onDismiss)
                    }
                    // The menu items are wrapped under a fixed key, so the composer keeps one
                    // lambda instance and updates its captures on recomposition.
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
            else -> {
                val onKeyboardSettings = titleOrKeyboardSettingsAction as Function0<Unit>
                val onScreenshotCleanup = valueLabelOrScreenshotCleanupAction as Function0<Unit>
                val onAccountManagement = onSelectedOrAccountManagementAction as Function0<Unit>
                val onFeedback = selectedOrFeedbackAction as Function0<Unit>
                val onTerms = expandedOrTermsAction as Function0<Unit>
                val onLogout = entriesOrLogoutAction as Function0<Unit>
                val composer = composerArg as ComposerImpl
                if (((changed as Int) and 0x11) == 16 && composer.getSkipping()) {
                    composer.skipToGroupEnd()
                } else {
                    // Only horizontal padding is applied. The vertical value is 0.
                    val horizontalPadding = 16f
                    val modifier = OffsetKt.`padding_VpY3zN4$default`(
                        `Modifier$Companion`.`$$INSTANCE`, horizontalPadding, 0f, 2
                    )
                    val policy = ColumnKt.columnMeasurePolicy(
                        Arrangement.Top,
                        `Alignment$Companion`.Start, composer, 0
                    )
                    val compoundKeyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalScope()
                    val materializedModifier = Modifier_jvmKt.materializeModifier(composer, modifier)
                    val constructor = `ComposeUiNode$Companion`.Constructor
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    AnchoredGroupPath.set_impl(composer, policy, `ComposeUiNode$Companion`.SetMeasurePolicy)
                    AnchoredGroupPath.set_impl(composer, localMap, `ComposeUiNode$Companion`.SetResolvedCompositionLocals)
                    val setCompositeKeyHash = `ComposeUiNode$Companion`.SetCompositeKeyHash
                    if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
                        `RowScope$_CC`.m(compoundKeyHash, composer, compoundKeyHash, setCompositeKeyHash)
                    }
                    AnchoredGroupPath.set_impl(composer, materializedModifier, `ComposeUiNode$Companion`.SetModifier)
                    // Items appear in a fixed order, with a divider between each pair and none
                    // after the last.
                    ImageLoaders.ProfileSettingsItem_yrwZFoE(
                        R.drawable.ic_ios_keyboard_settings_24,
                        "\u952e\u76d8\u8bbe\u7f6e", onKeyboardSettings, true, 0L, composer, 3120, 16
                    )
                    // All dividers share this colour and the 0.5 thickness.
                    val dividerColor = ColorKt.Color(437918493)
                    val dividerThickness = 0.5f
                    CardKt.Divider_9IZ8Weo(null, dividerThickness, dividerColor, composer, 432, 1)
                    ImageLoaders.ProfileSettingsItem_yrwZFoE(
                        R.drawable.keyboard_screenshot,
                        "\u622a\u56fe\u6e05\u7406", onScreenshotCleanup, true, 0L, composer, 3120, 16
                    )
                    CardKt.Divider_9IZ8Weo(null, dividerThickness, ColorKt.Color(437918493), composer, 432, 1)
                    ImageLoaders.ProfileSettingsItem_yrwZFoE(
                        R.drawable.ic_ios_account_management_24,
                        "\u8d26\u53f7\u7ba1\u7406", onAccountManagement, true, 0L, composer, 3120, 16
                    )
                    CardKt.Divider_9IZ8Weo(null, dividerThickness, ColorKt.Color(437918493), composer, 432, 1)
                    ImageLoaders.ProfileSettingsItem_yrwZFoE(
                        R.drawable.ic_ios_feedback_24,
                        "\u95ee\u9898\u53cd\u9988", onFeedback, true, 0L, composer, 3120, 16
                    )
                    CardKt.Divider_9IZ8Weo(null, dividerThickness, ColorKt.Color(437918493), composer, 432, 1)
                    ImageLoaders.ProfileSettingsItem_yrwZFoE(
                        R.drawable.ic_ios_terms_24,
                        "\u5e73\u53f0\u6761\u6b3e\u4e0e\u8bb8\u53ef", onTerms, false, 0L, composer, 3120, 16
                    )
                    CardKt.Divider_9IZ8Weo(null, dividerThickness, ColorKt.Color(437918493), composer, 432, 1)
                    // Only this item passes an explicit colour with default mask 0. The others
                    // pass 0L with mask 16 (1 shl 4), which defaults that fifth parameter.
                    ImageLoaders.ProfileSettingsItem_yrwZFoE(
                        R.drawable.ic_ios_logout_24,
                        "\u9000\u51fa\u767b\u5f55", onLogout, false, ColorKt.Color(4279900957L), composer, 27696,
                        0
                    )
                    // Closes the column node opened at startReusableNode.
                    composer.end(true)
                }
                return Unit
            }
        }
    }
}
