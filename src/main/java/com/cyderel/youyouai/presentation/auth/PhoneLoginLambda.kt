package com.cyderel.youyouai.presentation.auth

import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.`Arrangement$SpacedAligned`
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.`RowScope$_CC`
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material3.AndroidMenu_androidKt
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CardKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.IconKt
import androidx.compose.material3.ProgressIndicatorKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.Modifier_jvmKt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.viewinterop.AndroidView_androidKt
import androidx.core.os.BundleCompat
import androidx.lifecycle.ViewModelKt
import androidx.navigation.internal.`NavControllerImpl$$ExternalSyntheticLambda0`
import coil.ImageLoaders
import coil.network.RealNetworkObserver
import com.cyderel.youyouai.presentation.account.AccountManagementActivityKt
import com.cyderel.youyouai.presentation.account.`ComposableSingletons$AccountManagementActivityKt`
import com.cyderel.youyouai.presentation.contacts.ContactsScreenKt
import com.cyderel.youyouai.presentation.contacts.`ContactsScreenKt$$ExternalSyntheticLambda32`
import com.cyderel.youyouai.presentation.contacts.`ContactsScreenKt$$ExternalSyntheticLambda8`
import com.cyderel.youyouai.presentation.privacy.PrivacyPolicyActivityKt
import com.cyderel.youyouai.presentation.privacy.`PrivacyPolicyActivityKt$$ExternalSyntheticLambda4`
import com.cyderel.youyouai.presentation.profile.ActivityCenterActivity
import com.cyderel.youyouai.presentation.profile.webview.WebViewWithBridgeKt
import kotlin.reflect.TypesJVMKt

/**
 * Composable content bodies of several screens merged into one function object.
 * [classId] selects the body; the captured values are held in [first] to [fourth].
 */
class PhoneLoginLambda : (Any?, Any?, Any?) -> Any? {
    /**
     * Picks the body run by invoke. Values 0 to 3 select fixed bodies, and any other value takes
     * the bridge web page. That branch casts second to ActivityCenterActivity, so it throws
     * ClassCastException if the slots hold other types.
     */
    val classId: Int
    val second: Any?
    val third: Any?
    val fourth: Any?
    val first: Any?

    constructor(
        userIdState: MutableState<*>,
        registeredAtState: MutableState<*>,
        loadingState: MutableState<*>,
        confirmDeleteState: MutableState<*>,
    ) {
        // Account management body. The four states go into second, third, fourth and first in that
        // order, which is the order branch 1 of invoke casts them back.
        classId = 1
        second = userIdState
        third = registeredAtState
        fourth = loadingState
        first = confirmDeleteState
    }

    /**
     * content is the screen's slot parameter: PaddingValues in branch 1, branch 3 and the default
     * branch, and unused in branches 0 and 2. composerArg must be a ComposerImpl and changedArg an
     * Int, or the casts throw. Every branch returns Unit.
     */
    override fun invoke(content: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val id = classId
        val companion = Modifier.Companion
        val changedBit = 4
        val empty = Composer.Empty
        val unit = Unit
        when (id) {
            0 -> {
                // Country picker sheet content
                val countriesState = first as State<*>
                val selectedState = second as MutableState<*>
                val queryState = third as MutableState<*>
                val sheetState = fourth as MutableState<*>
                val composer = composerArg as ComposerImpl
                // The body is skipped only when the change bits report nothing changed and the
                // composer allows skipping. Otherwise it is emitted again in full.
                if (((changedArg as Int) and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val countries = countriesState.value as List<*>?
                    val selected = selectedState.value as PhoneCountry?
                    val query = queryState.value as String?
                    var onQueryChange = composer.rememberedValue()
                    // rememberedValue returns Composer.Empty on first composition, so this
                    // callback is built once and reused afterwards. It captures only state
                    // holders, so it never needs rebuilding.
                    if (onQueryChange === empty) {
                        onQueryChange = `ContactsScreenKt$$ExternalSyntheticLambda8`(queryState, 1)
                        composer.updateRememberedValue(onQueryChange)
                    }
                    val queryCallback = onQueryChange as Function1<*, *>
                    var onSelect = composer.rememberedValue()
                    if (onSelect === empty) {
                        // Choosing a country writes through both captured holders, the selection
                        // and the sheet state.
                        onSelect = `PhoneLoginActivityKt$$ExternalSyntheticLambda10`(selectedState, sheetState, 1)
                        composer.updateRememberedValue(onSelect)
                    }
                    // The three state reads above happen inside this body, so a change to any of
                    // them recomposes it.
                    ImageLoaders.CountryPickerSheet(
                        countries, selected, query, queryCallback, onSelect as Function1<*, *>, composer, 27648
                    )
                }
                return unit
            }
            1 -> {
                // Account management screen content
                val userIdState = second as MutableState<*>
                val registeredAtState = third as MutableState<*>
                val loadingState = fourth as MutableState<*>
                val confirmDeleteState = first as MutableState<*>
                val padding = content as PaddingValues
                val composer = composerArg as ComposerImpl
                val changed = changedArg as Int
                // If the caller has not already settled whether padding changed (bits 6 clear),
                // the composer is asked and the result is marked as changed (4) or same (2). The
                // body is skipped only when padding is the same and skipping is allowed.
                if (((if ((changed and 6) == 0) changed or (if (!composer.changed(padding)) 2 else changedBit) else changed) and 0x13) == 18
                    && composer.skipping
                ) {
                    composer.skipToGroupEnd()
                } else {
                    // Outer Box with a background and the scaffold padding. It holds both the
                    // content column and the loading overlay.
                    val fillMaxSize = SizeKt.FillWholeMaxSize
                    val backgroundColor = ColorKt.Color(4294111991L)
                    val rectangle = ColorKt.RectangleShape
                    val modifier = OffsetKt.padding(ImageKt.background_bw27NRU(fillMaxSize, backgroundColor, rectangle), padding)
                    val boxPolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
                    val keyHash = composer.compoundKeyHash
                    val locals = composer.currentCompositionLocalScope()
                    val materialized = Modifier_jvmKt.materializeModifier(composer, modifier)
                    val nodeFactory = ComposeUiNode.Constructor
                    // Each startReusableNode is closed by a matching end(true) further down, and
                    // an unbalanced end corrupts the slot table. The node is created on first
                    // insertion and reused on recomposition.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
                    // Measure policy, composition locals, key hash and modifier are applied to the
                    // node in this order, before any child is emitted.
                    AnchoredGroupPath.set_impl(composer, boxPolicy, setMeasurePolicy)
                    val setLocals = ComposeUiNode.SetResolvedCompositionLocals
                    AnchoredGroupPath.set_impl(composer, locals, setLocals)
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    // The key hash is written only on insertion or when it differs from the
                    // remembered one, so an unchanged node is not updated again.
                    if (composer.inserting || composer.rememberedValue() != keyHash) {
                        `RowScope$_CC`.m(keyHash, composer, keyHash, setKeyHash)
                    }
                    val setModifier = ComposeUiNode.SetModifier
                    AnchoredGroupPath.set_impl(composer, materialized, setModifier)
                    val columnPolicy = ColumnKt.columnMeasurePolicy(Arrangement.Top, Alignment.Start, composer, 0)
                    val columnKeyHash = composer.compoundKeyHash
                    val columnLocals = composer.currentCompositionLocalScope()
                    val columnModifier = Modifier_jvmKt.materializeModifier(composer, fillMaxSize)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    AnchoredGroupPath.set_impl(composer, columnPolicy, setMeasurePolicy)
                    AnchoredGroupPath.set_impl(composer, columnLocals, setLocals)
                    if (composer.inserting || composer.rememberedValue() != columnKeyHash) {
                        `RowScope$_CC`.m(columnKeyHash, composer, columnKeyHash, setKeyHash)
                    }
                    AnchoredGroupPath.set_impl(composer, columnModifier, setModifier)
                    val spacing = 20f
                    OffsetKt.Spacer(composer, SizeKt.height_3ABfNKs(companion, spacing))
                    val userId = userIdState.value as String?
                    AccountManagementActivityKt.IOSStyleRow(
                        "\u7528\u6237 ID",
                        userId ?: "\u672a\u77e5", true, (registeredAtState.value as String?) != null, composer,
                        390, 0
                    )
                    // The second row exists only when a registration time is present. Each branch
                    // opens a replace group with its own key so the two branches never share
                    // slots, and both are closed by the end(false) below.
                    if ((registeredAtState.value as String?) != null) {
                        composer.startReplaceGroup(-1436513309)
                        AccountManagementActivityKt.IOSStyleRow(
                            "\u6ce8\u518c\u65f6\u95f4",
                            registeredAtState.value as String?, false, false, composer, 3078, 4
                        )
                    } else {
                        composer.startReplaceGroup(-1441758695)
                    }
                    composer.end(false)
                    OffsetKt.Spacer(composer, SizeKt.height_3ABfNKs(companion, spacing))
                    val fontSize = BundleCompat.getSp(17)
                    val deleteColor = ColorKt.Color(4294916912L)
                    val deleteModifier = OffsetKt.`padding_VpY3zN4$default`(companion, 16f, 0.0f, 2)
                    // The click handler is disabled while loading is true.
                    val clickEnabled = !(loadingState.value as Boolean)
                    var onDeleteClick = composer.rememberedValue()
                    if (onDeleteClick === empty) {
                        // Built once. It only touches confirmDeleteState.
                        onDeleteClick = `PhoneLoginActivityKt$$ExternalSyntheticLambda5`(confirmDeleteState, 2)
                        composer.updateRememberedValue(onDeleteClick)
                    }
                    TextKt.Text__4IGK_g(
                        "\u6ce8\u9500\u8d26\u6237",
                        ImageKt.`clickable_XHw0xAI$default`(deleteModifier, clickEnabled, null, onDeleteClick as Function0<*>, 6), deleteColor, fontSize, null,
                        null, 0L, null, 0L, 0, false, 0, 0, null, composer, 3462, 0, 131056
                    )
                    // Closes the column. The overlay below is a later sibling in the same Box, so
                    // it draws over the column.
                    composer.end(true)
                    if (loadingState.value as Boolean) {
                        // Dimmed overlay with a progress card while the request runs
                        composer.startReplaceGroup(-496150734)
                        // Black at 40% alpha over the whole area, with the card centered on top.
                        val overlayModifier = ImageKt.background_bw27NRU(
                            fillMaxSize,
                            Color.`copy_wmQWz5c$default`(0.4f, Color.Black), rectangle
                        )
                        val overlayPolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Center, false)
                        val overlayKeyHash = composer.compoundKeyHash
                        val overlayLocals = composer.currentCompositionLocalScope()
                        val overlayMaterialized = Modifier_jvmKt.materializeModifier(composer, overlayModifier)
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(nodeFactory)
                        } else {
                            composer.useNode()
                        }
                        AnchoredGroupPath.set_impl(composer, overlayPolicy, setMeasurePolicy)
                        AnchoredGroupPath.set_impl(composer, overlayLocals, setLocals)
                        if (composer.inserting || composer.rememberedValue() != overlayKeyHash) {
                            `RowScope$_CC`.m(overlayKeyHash, composer, overlayKeyHash, setKeyHash)
                        }
                        AnchoredGroupPath.set_impl(composer, overlayMaterialized, setModifier)
                        CardKt.Card(
                            null, RoundedCornerShapeKt.RoundedCornerShape_0680j_4(14f),
                            CardKt.cardColors_ro_MJ88(Color.White, composer, 6), null, null,
                            `ComposableSingletons$AccountManagementActivityKt`.`lambda$262731174`, composer, 196608, 25
                        )
                        composer.end(true)
                    } else {
                        composer.startReplaceGroup(-502197873)
                    }
                    composer.end(false)
                    // Closes the outer Box opened at the first startReusableNode.
                    composer.end(true)
                }
                return unit
            }
            2 -> {
                // Dropdown menu entries
                val firstAction = first as Function0<*>
                val secondAction = third as Function0<*>
                val thirdAction = fourth as Function0<*>
                val menuExpandedState = second as MutableState<*>
                val composer = composerArg as ComposerImpl
                if (((changedArg as Int) and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val firstText = ContactsScreenKt.`lambda$145251186`
                    // Each click callback is rebuilt whenever its action instance changes, so a
                    // newly passed action replaces the old one. The menu state holder is captured
                    // alongside it.
                    val firstChanged = composer.changed(firstAction)
                    var onFirstClick = composer.rememberedValue()
                    if (firstChanged || onFirstClick === empty) {
                        onFirstClick = `ContactsScreenKt$$ExternalSyntheticLambda32`(firstAction, menuExpandedState, 0)
                        composer.updateRememberedValue(onFirstClick)
                    }
                    AndroidMenu_androidKt.DropdownMenuItem(
                        firstText, onFirstClick as Function0<*>, null, null, false, null, null,
                        composer, 6, 508
                    )
                    val secondText = ContactsScreenKt.`lambda$1564727707`
                    val secondChanged = composer.changed(secondAction)
                    var onSecondClick = composer.rememberedValue()
                    if (secondChanged || onSecondClick === empty) {
                        onSecondClick = `ContactsScreenKt$$ExternalSyntheticLambda32`(secondAction, menuExpandedState, 1)
                        composer.updateRememberedValue(onSecondClick)
                    }
                    AndroidMenu_androidKt.DropdownMenuItem(
                        secondText, onSecondClick as Function0<*>, null, null, false, null, null,
                        composer, 6, 508
                    )
                    val thirdText = ContactsScreenKt.`lambda$446547194`
                    val thirdChanged = composer.changed(thirdAction)
                    var onThirdClick = composer.rememberedValue()
                    if (thirdChanged || onThirdClick === empty) {
                        onThirdClick = `ContactsScreenKt$$ExternalSyntheticLambda32`(thirdAction, menuExpandedState, 2)
                        composer.updateRememberedValue(onThirdClick)
                    }
                    AndroidMenu_androidKt.DropdownMenuItem(
                        thirdText, onThirdClick as Function0<*>, null, null, false, null, null,
                        composer, 6, 508
                    )
                }
                return unit
            }
            else -> {
                // Web page with the JavaScript bridge
                val url = first as String?
                val activity = second as ActivityCenterActivity
                val networkObserver = third as RealNetworkObserver?
                val onClose = fourth as Function0<*>?
                val padding = content as PaddingValues
                val composer = composerArg as ComposerImpl
                val changed = changedArg as Int
                // Only padding is compared here. url, activity, observer and onClose are fixed
                // fields of this instance.
                if (((if ((changed and 6) == 0) changed or (if (!composer.changed(padding)) 2 else changedBit) else changed) and 0x13) == 18
                    && composer.skipping
                ) {
                    composer.skipToGroupEnd()
                } else {
                    // The lifecycle scope is taken from the same activity passed as the bridge
                    // host.
                    WebViewWithBridgeKt.WebViewWithBridge(
                        url, OffsetKt.padding(SizeKt.FillWholeMaxSize, padding),
                        activity, networkObserver, ViewModelKt.getLifecycleScope(activity), onClose, false, composer, 0,
                        192
                    )
                }
                return unit
            }
        }
    }

    /**
     * General form. The caller chooses classId and must fill the slots with the types its branch
     * casts to. Branch 0 expects a State and three MutableStates. Branch 3 expects a String? and
     * three MutableStates. The default branch expects a String?, an ActivityCenterActivity, a
     * RealNetworkObserver? and a Function0?.
     */
    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, classId: Int) {
        this.classId = classId
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
    }

    constructor(
        firstAction: Function0<*>,
        secondAction: Function0<*>,
        thirdAction: Function0<*>,
        menuExpandedState: MutableState<*>,
    ) {
        // Fills the slots in the order branch 2 expects: actions in first, third and fourth, and
        // the menu state in second.
        classId = 2
        first = firstAction
        third = secondAction
        fourth = thirdAction
        second = menuExpandedState
    }
}
