package com.cyderel.youyouai.ui.settings

import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnMeasurePolicy
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.CardKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.PersistentCompositionLocalMap
import androidx.compose.runtime.State
import androidx.compose.runtime.StaticProvidableCompositionLocal
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.Modifier_jvmKt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.ComposeUiNode
import arrow.core.stringResource
import com.cyderel.youyouai.R
import com.cyderel.youyouai.data.prefs.AppPrefs
import com.cyderel.youyouai.data.prefs.DefaultAIPanelMode

class SimplifiedKeyboardSettingsScreenLambda1(
    val photoAccessEnabled: Boolean,
    val onPhotoAccessChanged: (Boolean) -> Unit,
    val imeEnabled: Boolean,
    val onImeClick: () -> Unit,
    val defaultImeEnabled: Boolean,
    val onDefaultImeClick: () -> Unit,
    val onLayoutInputMethodsClick: () -> Unit,
    val prefs: AppPrefs.Keyboard,
    val onDefaultKeyboardModeClick: () -> Unit,
    val onFuzzyPinyinClick: () -> Unit
) : Function3<PaddingValues, ComposerImpl, Int, Unit> {
    override fun invoke(padding: PaddingValues, composer: ComposerImpl, invalid: Int) {
        var changed: Int = invalid
        // Bits masked by 6 hold the state of padding. If they are still unset, record 4 when it
        // changed and 2 when it is the same.
        if (invalid and 6 == 0) {
            changed = invalid or if (composer.changed(padding)) 4 else 2
        }
        // The body runs unless the flags show padding unchanged and the composer allows skipping.
        // Otherwise the previous content is kept as is.
        if (changed and 19 != 18 || !composer.skipping) {
            // Order matters: fill the size, apply the padding passed in, then scroll. The 16/12
            // padding sits inside the scrolled area, so it scrolls with the rows.
            val modifier: Modifier = OffsetKt.padding_VpY3zN4(
                ImageKt.`verticalScroll$default`(
                    OffsetKt.padding(SizeKt.FillWholeMaxSize, padding),
                    ImageKt.rememberScrollState(composer)
                ),
                16f,
                12f
            )
            // Rows are left-aligned with 8 between consecutive children.
            val columnMeasurePolicy: ColumnMeasurePolicy = ColumnKt.columnMeasurePolicy(
                Arrangement.SpacedAligned(8f),
                Alignment.Start,
                composer,
                6
            )
            // The key hash and locals are read before the node starts, so they belong to the
            // enclosing scope.
            val currentCompositeKeyHash: Int = composer.compoundKeyHash
            val currentCompositionLocalScope: PersistentCompositionLocalMap =
                composer.currentCompositionLocalScope()
            val materialize: Modifier = Modifier_jvmKt.materializeModifier(composer, modifier)
            val constructor = ComposeUiNode.Constructor
            // On first composition the layout node is created; on later passes the existing node
            // is reused.
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            // Measure policy and locals are written on every pass. The modifier is set after the
            // key hash, once the node is fully set up.
            AnchoredGroupPath.set_impl(composer, columnMeasurePolicy, ComposeUiNode.SetMeasurePolicy)
            AnchoredGroupPath.set_impl(
                composer,
                currentCompositionLocalScope,
                ComposeUiNode.SetResolvedCompositionLocals
            )
            val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
            // Store the key hash on the node when it is new or the hash changed
            if (composer.inserting || composer.rememberedValue() != currentCompositeKeyHash) {
                composer.updateRememberedValue(currentCompositeKeyHash)
                composer.apply(currentCompositeKeyHash, setCompositeKeyHash)
            }
            AnchoredGroupPath.set_impl(
                composer,
                materialize,
                ComposeUiNode.SetModifier
            )
            val permissionsTitle: String = stringResource(R.string.simplified_keyboard_settings_section_permissions, composer)
            SectionTitle(permissionsTitle, composer, 0)
            val photoAccessLabel: String = stringResource(
                R.string.simplified_keyboard_settings_row_photo_access,
                composer
            )
            // The photo access switch is always enabled, whatever the other settings are.
            RowSwitchItem(
                photoAccessLabel,
                photoAccessEnabled,
                onPhotoAccessChanged,
                true,
                composer,
                3072
            )
            // All dividers use outlineVariant at 30% alpha, read from the current color scheme.
            val colorSchemeLocal: StaticProvidableCompositionLocal = ColorSchemeKt.LocalColorScheme
            CardKt.Divider_9IZ8Weo(
                null,
                0.0f,
                Color.`copy_wmQWz5c$default`(
                    0.3f,
                    (composer.consume(colorSchemeLocal) as ColorScheme).outlineVariant
                ),
                composer,
                0,
                3
            )
            val imeEnabledLabel: String = stringResource(
                R.string.simplified_keyboard_settings_row_ime_enabled,
                composer
            )
            // The wrapper ignores the switch's new value and just calls onImeClick. It is rebuilt
            // only when onImeClick changes.
            val changed4: Boolean = composer.changed(onImeClick)
            var rememberedValue2: Any? = composer.rememberedValue()
            if (changed4 || rememberedValue2 === Composer.Empty) {
                rememberedValue2 = { _: Boolean -> onImeClick() }
                composer.updateRememberedValue(rememberedValue2)
            }
            val function1Enabled = rememberedValue2 as (Boolean) -> Unit
            RowSwitchItem(
                imeEnabledLabel,
                imeEnabled,
                function1Enabled,
                true,
                composer,
                3072
            )
            CardKt.Divider_9IZ8Weo(
                null,
                0.0f,
                Color.`copy_wmQWz5c$default`(
                    0.3f,
                    (composer.consume(colorSchemeLocal) as ColorScheme).outlineVariant
                ),
                composer,
                0,
                3
            )
            val defaultImeLabel: String = stringResource(
                R.string.simplified_keyboard_settings_row_default_ime,
                composer
            )
            // imeEnabled is part of the key because the lambda captures it. A stale lambda would
            // keep acting on the old value.
            val changed5: Boolean = composer.changed(imeEnabled) or composer.changed(onDefaultImeClick)
            var rememberedValue3: Any? = composer.rememberedValue()
            if (changed5 || rememberedValue3 === Composer.Empty) {
                // While the IME is not enabled, toggling does nothing. The row is also drawn
                // disabled.
                rememberedValue3 = { _: Boolean ->
                    if (imeEnabled) {
                        onDefaultImeClick()
                    }
                }
                composer.updateRememberedValue(rememberedValue3)
            }
            RowSwitchItem(
                defaultImeLabel,
                defaultImeEnabled,
                rememberedValue3 as (Boolean) -> Unit,
                imeEnabled,
                composer,
                0
            )
            val keyboardTitle: String = stringResource(R.string.simplified_keyboard_settings_section_keyboard, composer)
            SectionTitle(keyboardTitle, composer, 0)
            val layoutLabel: String = stringResource(
                R.string.simplified_keyboard_settings_row_layout_input_methods,
                composer
            )
            RowNavigationItem(
                layoutLabel,
                null,
                onLayoutInputMethodsClick,
                true,
                composer,
                3120
            )
            CardKt.Divider_9IZ8Weo(
                null,
                0.0f,
                Color.`copy_wmQWz5c$default`(
                    0.3f,
                    (composer.consume(colorSchemeLocal) as ColorScheme).outlineVariant
                ),
                composer,
                0,
                3
            )
            // The preference is observed so the shown mode updates when it changes elsewhere.
            val defaultModeState: State<*> = rememberPreferenceState(prefs.defaultShowAIPanel, composer)
            val defaultModeLabel: String = stringResource(
                R.string.simplified_keyboard_settings_row_default_keyboard_mode,
                composer
            )
            // The stored value must be a DefaultAIPanelMode, or this cast throws.
            val defaultModeValue: String =
                stringResource((defaultModeState.value as DefaultAIPanelMode).stringRes, composer)
            // Default mode and fuzzy pinyin are disabled until the IME is enabled. Layout input
            // methods stays enabled.
            RowNavigationItem(
                defaultModeLabel,
                defaultModeValue,
                onDefaultKeyboardModeClick,
                imeEnabled,
                composer,
                0
            )
            CardKt.Divider_9IZ8Weo(
                null,
                0.0f,
                Color.`copy_wmQWz5c$default`(
                    0.3f,
                    (composer.consume(colorSchemeLocal) as ColorScheme).outlineVariant
                ),
                composer,
                0,
                3
            )
            val fuzzyPinyinLabel: String = stringResource(
                R.string.simplified_keyboard_settings_row_fuzzy_pinyin,
                composer
            )
            RowNavigationItem(
                fuzzyPinyinLabel,
                null,
                onFuzzyPinyinClick,
                imeEnabled,
                composer,
                48
            )
            // Show a hint unless every required setting is enabled
            if (imeEnabled && defaultImeEnabled && photoAccessEnabled) {
                // Each branch has its own group key, so the hint's slots are never reused for the
                // empty branch.
                composer.startReplaceGroup(1816476594)
            } else {
                composer.startReplaceGroup(1823216459)
                OffsetKt.Spacer(composer, SizeKt.height_3ABfNKs(Modifier.Companion, 4f))
                DisabledHint(0, composer)
            }
            // Closes the replace group first, then the layout node opened above.
            composer.end(false)
            composer.end(true)
        } else {
            // Nothing is re-emitted; the existing content stays.
            composer.skipToGroupEnd()
        }
    }
}
