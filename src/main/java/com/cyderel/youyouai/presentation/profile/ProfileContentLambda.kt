package com.cyderel.youyouai.presentation.profile

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.`RowScope$_CC`
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.CardKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.ProgressIndicatorKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.`Composer$Companion`
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ThreadMap_jvmKt
import androidx.compose.ui.`Alignment$Companion`
import androidx.compose.ui.`Modifier$Companion`
import androidx.compose.ui.Modifier_jvmKt
import androidx.compose.ui.node.`ComposeUiNode$Companion`
import androidx.navigation.compose.`DialogHostKt$$ExternalSyntheticLambda1`
import arrow.core.Either
import arrow.core.PredefKt
import coil.ImageLoaders
import com.cyderel.youyouai.R
import com.cyderel.youyouai.data.local.YouYouPreferences
import com.cyderel.youyouai.data.model.SubscriptionInfo
import com.cyderel.youyouai.presentation.auth.`PhoneLoginActivityKt$$ExternalSyntheticLambda14`
import com.cyderel.youyouai.presentation.auth.`PhoneLoginActivityKt$$ExternalSyntheticLambda5`
import com.cyderel.youyouai.presentation.presets.components.HeaderSectionKt
import com.cyderel.youyouai.ui.home.`HomeScreenKt$$ExternalSyntheticLambda12`

/**
 * Draws the profile screen inside a box. Every MutableState is read with an unchecked cast, so
 * each must hold the type it is cast to below or composition throws. Name, email, phone, version
 * and devValue hold String; loading, developer, the toggles and devFlag hold Boolean; subscription
 * holds SubscriptionInfo or null.
 */
class ProfileContentLambda(
    private val info: BetaAccessInfo?,
    private val context: Context,
    private val onAction: () -> Unit,
    private val launcher: ManagedActivityResultLauncher<*, *>,
    private val preferences: YouYouPreferences,
    private val onAction1: () -> Unit,
    private val onAction2: () -> Unit,
    private val spacing: Float,
    private val nameState: MutableState<*>,
    private val emailState: MutableState<*>,
    private val phoneState: MutableState<*>,
    private val loadingState: MutableState<*>,
    private val subscriptionState: MutableState<*>,
    private val upgradeState: MutableState<*>,
    private val settingsDialogState: MutableState<*>,
    private val developerState: MutableState<*>,
    private val firstToggleState: MutableState<*>,
    private val secondToggleState: MutableState<*>,
    private val thirdToggleState: MutableState<*>,
    private val versionState: MutableState<*>,
    private val devValueState: MutableState<*>,
    private val devFlagState: MutableState<*>,
    private val firstPrefsState: MutableState<*>,
    private val secondPrefsState: MutableState<*>,
    private val thirdPrefsState: MutableState<*>
) : Function3<BoxScope, Composer, Int, Unit> {

    override fun invoke(boxScope: BoxScope, composer: Composer, changed: Int) {
        val impl = composer as ComposerImpl
        // When the caller's change flags and the composer both allow skipping, the earlier output
        // is kept and none of the body runs. So nothing here may depend on running on every
        // recomposition.
        if ((changed and 0x11) == 16 && impl.skipping) {
            impl.skipToGroupEnd()
        } else {
            // Outer box filling the whole screen
            val fillMaxSize = SizeKt.FillWholeMaxSize
            val boxPolicy = BoxKt.maybeCachedBoxMeasurePolicy(`Alignment$Companion`.TopStart, false)
            val boxKeyHash = impl.compoundKeyHash
            val boxLocalMap = impl.currentCompositionLocalScope()
            val boxModifier = Modifier_jvmKt.materializeModifier(impl, fillMaxSize)
            val constructor = `ComposeUiNode$Companion`.Constructor
            // A layout node is created on first composition and reused afterwards. The key hash is
            // rewritten only when inserting or when it differs from the one remembered.
            impl.startReusableNode()
            if (impl.inserting) {
                impl.createNode(constructor)
            } else {
                impl.useNode()
            }
            val setMeasurePolicy = `ComposeUiNode$Companion`.SetMeasurePolicy
            AnchoredGroupPath.set_impl(impl, boxPolicy, setMeasurePolicy)
            val setLocals = `ComposeUiNode$Companion`.SetResolvedCompositionLocals
            AnchoredGroupPath.set_impl(impl, boxLocalMap, setLocals)
            val setKeyHash = `ComposeUiNode$Companion`.SetCompositeKeyHash
            if (impl.inserting || impl.rememberedValue() != boxKeyHash) {
                `RowScope$_CC`.m(boxKeyHash, impl, boxKeyHash, setKeyHash)
            }
            val setModifier = `ComposeUiNode$Companion`.SetModifier
            AnchoredGroupPath.set_impl(impl, boxModifier, setModifier)
            // The gradient is emitted before the column, so the box draws it underneath the
            // content.
            HeaderSectionKt.BackgroundGradient(null, impl, 0, 3)

            // Vertically scrollable column with the profile content
            val scrollModifier = ImageKt.`verticalScroll$default`(fillMaxSize, ImageKt.rememberScrollState(impl))
            // The column starts at the top; with the vertical scroll modifier above, content
            // taller than the screen scrolls instead of being cut off.
            val columnPolicy = ColumnKt.columnMeasurePolicy(Arrangement.Top, `Alignment$Companion`.Start, impl, 0)
            val columnKeyHash = impl.compoundKeyHash
            val columnLocalMap = impl.currentCompositionLocalScope()
            val columnModifier = Modifier_jvmKt.materializeModifier(impl, scrollModifier)
            impl.startReusableNode()
            if (impl.inserting) {
                impl.createNode(constructor)
            } else {
                impl.useNode()
            }
            AnchoredGroupPath.set_impl(impl, columnPolicy, setMeasurePolicy)
            AnchoredGroupPath.set_impl(impl, columnLocalMap, setLocals)
            if (impl.inserting || impl.rememberedValue() != columnKeyHash) {
                `RowScope$_CC`.m(columnKeyHash, impl, columnKeyHash, setKeyHash)
            }
            AnchoredGroupPath.set_impl(impl, columnModifier, setModifier)
            // These casts need non-null strings; a null in any of the three states throws here.
            ResultKt.ProfileHeader(
                nameState.value as String,
                emailState.value as String,
                phoneState.value as String,
                impl,
                0
            )
            val companion = `Modifier$Companion`.`$$INSTANCE`
            OffsetKt.Spacer(impl, SizeKt.height_3ABfNKs(companion, 20f))
            // rememberedValue returns this sentinel for a slot never filled, so each check against
            // it below builds its callback only once.
            val empty = `Composer$Companion`.Empty
            // Loading and content use replace groups with distinct keys. That keeps their
            // remembered slots apart when loadingState flips.
            if (loadingState.value as Boolean) {
                impl.startReplaceGroup(-1944764076)
                // Centered progress indicator while loading
                val loadingModifier = SizeKt.height_3ABfNKs(
                    OffsetKt.`padding_VpY3zN4$default`(SizeKt.FillWholeMaxWidth, 16f, 0.0f, 2),
                    120f
                )
                val loadingPolicy = BoxKt.maybeCachedBoxMeasurePolicy(`Alignment$Companion`.Center, false)
                val loadingKeyHash = impl.compoundKeyHash
                val loadingLocalMap = impl.currentCompositionLocalScope()
                val loadingBoxModifier = Modifier_jvmKt.materializeModifier(impl, loadingModifier)
                impl.startReusableNode()
                if (impl.inserting) {
                    impl.createNode(constructor)
                } else {
                    impl.useNode()
                }
                AnchoredGroupPath.set_impl(impl, loadingPolicy, setMeasurePolicy)
                AnchoredGroupPath.set_impl(impl, loadingLocalMap, setLocals)
                if (impl.inserting || impl.rememberedValue() != loadingKeyHash) {
                    `RowScope$_CC`.m(loadingKeyHash, impl, loadingKeyHash, setKeyHash)
                }
                AnchoredGroupPath.set_impl(impl, loadingBoxModifier, setModifier)
                ProgressIndicatorKt.CircularProgressIndicator_LxG7B9w(
                    SizeKt.size_3ABfNKs(companion, 32f),
                    (impl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).primary,
                    0.0f,
                    0L,
                    0,
                    impl,
                    6,
                    28
                )
                // Ends must mirror starts: true closes the node, then false closes the replace
                // group.
                impl.end(true)
                impl.end(false)
            } else {
                impl.startReplaceGroup(-1944163451)
                // A missing subscription counts as inactive, as does a null info for beta access.
                val subscription = subscriptionState.value as SubscriptionInfo?
                val subscriptionActive = subscription != null && subscription.isActive
                val betaActive = info != null && info.isActive
                val planName = (subscriptionState.value as SubscriptionInfo?)?.planName
                val expiresAt = (subscriptionState.value as SubscriptionInfo?)?.expiresAt
                // Whole days left until the subscription expires, never negative
                val remainingDays: Int? = if (expiresAt != null) {
                    // Division truncates toward zero. For example, 36 hours left is 129,600,000 /
                    // 86,400,000 = 1 day. A time already past gives 0, while a missing expiry
                    // stays null, so "expired" and "no expiry" remain distinct.
                    val remaining = expiresAt.toLong() - System.currentTimeMillis()
                    if (remaining > 0L) (remaining / 86400000).toInt() else 0
                } else {
                    null
                }
                val cardModifier = OffsetKt.`padding_VpY3zN4$default`(SizeKt.FillWholeMaxWidth, 16f, 0.0f, 2)
                val contextChanged = impl.changedInstance(context)
                var subscriptionAction = impl.rememberedValue()
                // Rebuilt only when the context instance changes; otherwise the card receives the
                // same callback instance.
                if (contextChanged || subscriptionAction === empty) {
                    subscriptionAction = `HomeScreenKt$$ExternalSyntheticLambda12`(context, 10)
                    impl.updateRememberedValue(subscriptionAction)
                }
                var upgradeAction = impl.rememberedValue()
                // Only the empty slot is checked, so upgradeState is captured at first creation
                // and never replaced.
                if (upgradeAction === empty) {
                    upgradeAction = `PhoneLoginActivityKt$$ExternalSyntheticLambda5`(upgradeState, 23)
                    impl.updateRememberedValue(upgradeAction)
                }
                Either.SubscriptionCard(
                    cardModifier,
                    subscriptionActive,
                    betaActive,
                    planName,
                    remainingDays,
                    subscriptionAction as Function0<*>,
                    upgradeAction as Function0<*>,
                    impl,
                    1572870
                )
                impl.end(false)
            }

            val f = 16f
            OffsetKt.Spacer(impl, SizeKt.height_3ABfNKs(companion, f))
            // `or` does not short-circuit, so both comparisons run on every pass and each keeps
            // its own remembered slot in a fixed order.
            val launcherChanged = impl.changedInstance(context) or impl.changedInstance(launcher)
            var launchAction = impl.rememberedValue()
            if (launcherChanged || launchAction === empty) {
                launchAction = `DialogHostKt$$ExternalSyntheticLambda1`(12, context, launcher)
                impl.updateRememberedValue(launchAction)
            }
            // Each callback compares context against its own slot, so the check repeats for each
            // of the three.
            val firstContextChanged = impl.changedInstance(context)
            var firstContextAction = impl.rememberedValue()
            if (firstContextChanged || firstContextAction === empty) {
                firstContextAction = `HomeScreenKt$$ExternalSyntheticLambda12`(context, 11)
                impl.updateRememberedValue(firstContextAction)
            }
            val secondContextChanged = impl.changedInstance(context)
            var secondContextAction = impl.rememberedValue()
            if (secondContextChanged || secondContextAction === empty) {
                secondContextAction = `HomeScreenKt$$ExternalSyntheticLambda12`(context, 12)
                impl.updateRememberedValue(secondContextAction)
            }
            val thirdContextChanged = impl.changedInstance(context)
            var thirdContextAction = impl.rememberedValue()
            if (thirdContextChanged || thirdContextAction === empty) {
                thirdContextAction = `HomeScreenKt$$ExternalSyntheticLambda12`(context, 13)
                impl.updateRememberedValue(thirdContextAction)
            }
            // Like the upgrade action, this is created once and keeps the first
            // settingsDialogState instance.
            var settingsDialogAction = impl.rememberedValue()
            if (settingsDialogAction === empty) {
                settingsDialogAction = `PhoneLoginActivityKt$$ExternalSyntheticLambda5`(settingsDialogState, 25)
                impl.updateRememberedValue(settingsDialogAction)
            }
            ImageLoaders.ProfileSettingsCard(
                null,
                onAction,
                launchAction as Function0<*>,
                firstContextAction as Function0<*>,
                secondContextAction as Function0<*>,
                thirdContextAction as Function0<*>,
                settingsDialogAction as Function0<*>,
                impl,
                1572864
            )
            OffsetKt.Spacer(impl, SizeKt.height_3ABfNKs(companion, f))
            // The card takes surfaceVariant from the current color scheme. Its content is
            // remembered under a fixed key, so it is not rebuilt on every pass.
            CardKt.Card(
                OffsetKt.`padding_VpY3zN4$default`(SizeKt.FillWholeMaxWidth, f, 0.0f, 2),
                null,
                CardKt.cardColors_ro_MJ88(
                    (impl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).surfaceVariant,
                    impl,
                    0
                ),
                null,
                null,
                ThreadMap_jvmKt.rememberComposableLambda(
                    -686985221,
                    `ProfileFragmentKt$$ExternalSyntheticLambda32`(context, 0),
                    impl
                ),
                impl,
                196614,
                26
            )
            // The developer section is composed only while developerState is true.
            if (developerState.value as Boolean) {
                impl.startReplaceGroup(-1939482141)
                OffsetKt.Spacer(impl, SizeKt.height_3ABfNKs(companion, f))
                val devModifier = OffsetKt.`padding_VpY3zN4$default`(companion, f, 0.0f, 2)
                val firstToggle = firstToggleState.value as Boolean
                val secondToggle = secondToggleState.value as Boolean
                val thirdToggle = thirdToggleState.value as Boolean
                val versionValue = versionState.value as String
                val devValue = devValueState.value as String
                val devFlag = devFlagState.value as Boolean
                val prefs = preferences
                // Every toggle and preference callback captures prefs and context. Each is rebuilt
                // when either instance changes, so no callback keeps an old one.
                val firstToggleChanged = impl.changedInstance(prefs) or impl.changedInstance(context)
                var onFirstToggle = impl.rememberedValue()
                if (firstToggleChanged || onFirstToggle === empty) {
                    onFirstToggle = `ProfileFragmentKt$$ExternalSyntheticLambda20`(prefs, context, firstToggleState, 1)
                    impl.updateRememberedValue(onFirstToggle)
                }
                val secondToggleChanged = impl.changedInstance(prefs) or impl.changedInstance(context)
                var onSecondToggle = impl.rememberedValue()
                if (secondToggleChanged || onSecondToggle === empty) {
                    onSecondToggle = `ProfileFragmentKt$$ExternalSyntheticLambda20`(prefs, context, secondToggleState, 2)
                    impl.updateRememberedValue(onSecondToggle)
                }
                val thirdToggleChanged = impl.changedInstance(prefs) or impl.changedInstance(context)
                var onThirdToggle = impl.rememberedValue()
                if (thirdToggleChanged || onThirdToggle === empty) {
                    onThirdToggle = `ProfileFragmentKt$$ExternalSyntheticLambda20`(prefs, context, thirdToggleState, 0)
                    impl.updateRememberedValue(onThirdToggle)
                }
                // Only prefs is compared; the three prefs states are captured at first creation.
                val prefsChanged = impl.changedInstance(prefs)
                var prefsStatesAction = impl.rememberedValue()
                if (prefsChanged || prefsStatesAction === empty) {
                    prefsStatesAction = `PhoneLoginActivityKt$$ExternalSyntheticLambda14`(
                        prefs,
                        firstPrefsState,
                        secondPrefsState,
                        thirdPrefsState,
                        3
                    )
                    impl.updateRememberedValue(prefsStatesAction)
                }
                val firstPrefsChanged = impl.changedInstance(prefs) or impl.changedInstance(context)
                var firstPrefsAction = impl.rememberedValue()
                if (firstPrefsChanged || firstPrefsAction === empty) {
                    firstPrefsAction = `ProfileFragmentKt$$ExternalSyntheticLambda22`(prefs, context, 0)
                    impl.updateRememberedValue(firstPrefsAction)
                }
                // Only context is compared; devValueState is captured at first creation.
                val devValueChanged = impl.changedInstance(context)
                var devValueAction = impl.rememberedValue()
                if (devValueChanged || devValueAction === empty) {
                    devValueAction = `DialogHostKt$$ExternalSyntheticLambda1`(11, context, devValueState)
                    impl.updateRememberedValue(devValueAction)
                }
                val secondPrefsChanged = impl.changedInstance(prefs) or impl.changedInstance(context)
                var secondPrefsAction = impl.rememberedValue()
                if (secondPrefsChanged || secondPrefsAction === empty) {
                    secondPrefsAction = `ProfileFragmentKt$$ExternalSyntheticLambda22`(prefs, context, 1)
                    impl.updateRememberedValue(secondPrefsAction)
                }
                val thirdPrefsChanged = impl.changedInstance(prefs) or impl.changedInstance(context)
                var thirdPrefsAction = impl.rememberedValue()
                if (thirdPrefsChanged || thirdPrefsAction === empty) {
                    thirdPrefsAction = `ProfileFragmentKt$$ExternalSyntheticLambda22`(prefs, context, 2)
                    impl.updateRememberedValue(thirdPrefsAction)
                }
                Either.DeveloperSettingsCard(
                    devModifier,
                    firstToggle,
                    secondToggle,
                    thirdToggle,
                    versionValue,
                    onFirstToggle as Function1<*, *>,
                    onSecondToggle as Function1<*, *>,
                    onThirdToggle as Function1<*, *>,
                    prefsStatesAction as Function0<*>,
                    firstPrefsAction as Function0<*>,
                    onAction1,
                    onAction2,
                    devValueAction as Function0<*>,
                    devValue,
                    secondPrefsAction as Function0<*>,
                    thirdPrefsAction as Function0<*>,
                    devFlag,
                    impl,
                    6
                )
            } else {
                // The empty branch still opens a group, so the single end below balances both
                // branches.
                impl.startReplaceGroup(-1966858923)
            }
            impl.end(false)

            OffsetKt.Spacer(impl, SizeKt.height_3ABfNKs(companion, f))
            // The version and build shown are the literals here, formatted into the string
            // resources; they do not change unless edited.
            ProfileFragmentKt.VersionInfoSection(
                PredefKt.stringResource(R.string.profile_version_label, arrayOf<Any>("1.0.0"), impl),
                PredefKt.stringResource(R.string.profile_build_label, arrayOf<Any>(107), impl),
                null,
                impl,
                0
            )
            // The bottom gap comes from the caller's spacing; the earlier gaps are fixed at 20 and
            // 16.
            OffsetKt.Spacer(impl, SizeKt.height_3ABfNKs(companion, spacing))
            // The first end closes the column node and the second closes the outer box. Dropping
            // either unbalances the composer.
            impl.end(true)
            impl.end(true)
        }
    }
}
