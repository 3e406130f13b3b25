/*
 * Lays out the contacts screen body inside the scaffold's padding: a full-size Box with the
 * caller's extra bottom padding, a background gradient, and then either the login prompt or the
 * pull-to-refresh contact list. The list itself comes from ContactsScreenListLambda, which
 * receives the view model and every content state passed to this class. A pull gesture calls the
 * view model's refresh(), and a small spinner is laid over the bottom of the list while
 * showBottomProgress is true. The three flag states read here are cast to Boolean, so a null or
 * non-Boolean value in any of them throws.
 */
package com.cyderel.youyouai.presentation.contacts

import android.content.Context

import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.FillElement
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.`RowScope$_CC`
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.ProgressIndicatorKt
import androidx.compose.material3.pulltorefresh.PullToRefreshKt
import androidx.compose.material3.pulltorefresh.PullToRefreshStateImpl
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.`Composer$Companion`
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.PersistentCompositionLocalMap
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.internal.ThreadMap_jvmKt
import androidx.compose.ui.`Alignment$Companion`
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.`Modifier$Companion`
import androidx.compose.ui.Modifier_jvmKt
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.node.`ComposeUiNode$Companion`
import androidx.compose.ui.node.`ComposeUiNode$Companion$SetModifier$1`
import androidx.compose.ui.node.`LayoutNode$Companion$Constructor$1`
import androidx.paging.`PageFetcher$flow$1$2$1`

import com.cyderel.youyouai.presentation.presets.components.HeaderSectionKt

import kotlin.reflect.KFunction

/**
 * The composable takes the scaffold's PaddingValues. The fifteen content states, listState and
 * searchQuery are never read here; they are only forwarded to the list lambda.
 */
class ContactsScreenBodyLambda(
    val bottomPadding: Float,
    val onLoginClick: Function0<*>,
    val model: ContactsViewModel,
    val pullRefreshState: PullToRefreshStateImpl,
    val isLoggedIn: MutableState<*>,
    val isRefreshing: MutableState<*>,
    val listState: MutableState<*>,
    val context: Context,
    val selectionMode: Boolean,
    val searchQuery: MutableState<*>,
    val onContactClick: Function1<*, *>,
    val contentState1: MutableState<*>,
    val contentState2: MutableState<*>,
    val contentState3: MutableState<*>,
    val contentState4: MutableState<*>,
    val contentState5: MutableState<*>,
    val contentState6: MutableState<*>,
    val contentState7: MutableState<*>,
    val contentState8: MutableState<*>,
    val contentState9: MutableState<*>,
    val contentState10: MutableState<*>,
    val contentState11: MutableState<*>,
    val contentState12: MutableState<*>,
    val contentState13: MutableState<*>,
    val contentState14: MutableState<*>,
    val contentState15: MutableState<*>,
    val showBottomProgress: MutableState<*>
) : Function3<PaddingValues, ComposerImpl, Int, Unit> {
    override fun invoke(paddingValues: PaddingValues, composer: ComposerImpl, changed: Int) {
        // When the caller has not already settled the padding bits (changed and 6 is 0), they are
        // derived here: 4 if paddingValues changed and 2 if not. For example, changed = 16 with
        // equal padding gives dirty = 18.
        val dirty = if ((changed and 6) == 0) changed or (if (composer.changed(paddingValues)) 4 else 2) else changed
        // The body is skipped only when dirty and 0x13 is 18 and the composer allows skipping.
        // With dirty = 18 it can skip; if the padding changed, dirty becomes 20 and the body
        // recomposes.
        if ((dirty and 0x13) == 18 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Outer Box filling the scaffold content, with the caller's bottom padding
            val fillModifier: FillElement = SizeKt.FillWholeMaxSize
            // The mask 7 leaves the first three padding sides at their defaults, so only
            // bottomPadding is added on top of the scaffold padding.
            val modifier: Modifier = OffsetKt.`padding_qDBjuR0$default`(
                OffsetKt.padding(fillModifier, paddingValues), 0.0f, 0.0f, 0.0f, bottomPadding, 7
            )
            // The child sits at the top start, and the Box's minimum constraints are not passed on
            // to its children.
            val measurePolicy: MeasurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(`Alignment$Companion`.TopStart, false)
            val compoundKeyHash = composer.compoundKeyHash
            val localMap: PersistentCompositionLocalMap = composer.currentCompositionLocalScope()
            val materializedModifier: Modifier = Modifier_jvmKt.materializeModifier(composer, modifier)
            val nodeConstructor: `LayoutNode$Companion$Constructor$1` = `ComposeUiNode$Companion`.Constructor
            composer.startReusableNode()
            // On first composition a new layout node is created. On later passes the existing node
            // is reused, and only the setters below update it.
            if (composer.inserting) {
                composer.createNode(nodeConstructor)
            } else {
                composer.useNode()
            }
            val setMeasurePolicy: `ComposeUiNode$Companion$SetModifier$1` = `ComposeUiNode$Companion`.SetMeasurePolicy
            AnchoredGroupPath.set_impl(composer, measurePolicy, setMeasurePolicy)
            val setLocals: `ComposeUiNode$Companion$SetModifier$1` = `ComposeUiNode$Companion`.SetResolvedCompositionLocals
            AnchoredGroupPath.set_impl(composer, localMap, setLocals)
            val setKeyHash: `ComposeUiNode$Companion$SetModifier$1` = `ComposeUiNode$Companion`.SetCompositeKeyHash
            // The key hash is written only on insert or when the remembered hash no longer
            // matches. This avoids a redundant update on each recomposition.
            if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
                `RowScope$_CC`.m(compoundKeyHash, composer, compoundKeyHash, setKeyHash)
            }
            val setModifier: `ComposeUiNode$Companion$SetModifier$1` = `ComposeUiNode$Companion`.SetModifier
            AnchoredGroupPath.set_impl(composer, materializedModifier, setModifier)
            composer.startReplaceGroup(1029040612)
            // The gradient is emitted first, so in this Box it sits beneath the prompt or the
            // list.
            HeaderSectionKt.BackgroundGradient(null, composer, 0, 3)
            if (!(isLoggedIn.value as Boolean)) {
                composer.startReplaceGroup(1028928453)
                ContactsScreenKt.NotLoggedInPrompt(onLoginClick, composer, 0)
                composer.end(false)
                // The second end closes the group opened just before the gradient.
                composer.end(false)
            } else {
                // This empty group is opened and closed at once before the list is built.
                composer.startReplaceGroup(1022814168)
                composer.end(false)
                val isRefreshingValue = isRefreshing.value as Boolean
                val changedInstance = composer.changedInstance(model)
                var refresh = composer.rememberedValue()
                // The refresh reference is rebuilt only when the model instance changes or nothing
                // has been remembered yet. This keeps onRefresh the same object across
                // recompositions.
                if (changedInstance || refresh === `Composer$Companion`.Empty) {
                    refresh = `PageFetcher$flow$1$2$1`(0, model, ContactsViewModel::class.java, "refresh", "refresh()V", 0, 13)
                    composer.updateRememberedValue(refresh)
                }
                val onRefresh = (refresh as KFunction<*>) as Function0<*>
                val content: ComposableLambdaImpl = ThreadMap_jvmKt.rememberComposableLambda(
                    1885123108,
                    ContactsScreenListLambda(
                        model, listState, context, selectionMode, searchQuery, onContactClick,
                        contentState1, contentState2, contentState3, contentState4, contentState5,
                        contentState6, contentState7, contentState8, contentState9, contentState10,
                        contentState11, contentState12, contentState13, contentState14, contentState15
                    ),
                    composer
                )
                // The pull-to-refresh box reuses the full-size modifier. Its indicator follows
                // isRefreshing, and pullRefreshState tracks the gesture.
                PullToRefreshKt.PullToRefreshBox(isRefreshingValue, onRefresh, fillModifier, pullRefreshState, null, null, content, composer, 1573248, 48)
                // The spinner is emitted after the list, so it is drawn on top of it.
                if (showBottomProgress.value as Boolean) {
                    // Small spinner pinned to the bottom center of the box
                    composer.startReplaceGroup(1033836962)
                    val bottomCenter: BiasAlignment = `Alignment$Companion`.BottomCenter
                    val boxScope = BoxScopeInstance.INSTANCE
                    val companion: `Modifier$Companion` = `Modifier$Companion`.`$$INSTANCE`
                    // The spinner is aligned to the bottom center of the outer Box. Mask 7 again
                    // applies only the bottom value, 16.
                    val progressModifier: Modifier = OffsetKt.`padding_qDBjuR0$default`(
                        boxScope.align(companion, bottomCenter), 0.0f, 0.0f, 0.0f, 16f, 7
                    )
                    val progressPolicy: MeasurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(`Alignment$Companion`.Center, false)
                    val progressKeyHash = composer.compoundKeyHash
                    val progressLocalMap: PersistentCompositionLocalMap = composer.currentCompositionLocalScope()
                    val progressMaterialized: Modifier = Modifier_jvmKt.materializeModifier(composer, progressModifier)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeConstructor)
                    } else {
                        composer.useNode()
                    }
                    AnchoredGroupPath.set_impl(composer, progressPolicy, setMeasurePolicy)
                    AnchoredGroupPath.set_impl(composer, progressLocalMap, setLocals)
                    if (composer.inserting || composer.rememberedValue() != progressKeyHash) {
                        `RowScope$_CC`.m(progressKeyHash, composer, progressKeyHash, setKeyHash)
                    }
                    AnchoredGroupPath.set_impl(composer, progressMaterialized, setModifier)
                    // The spinner is 24 in size with a stroke width of 2.
                    ProgressIndicatorKt.CircularProgressIndicator_LxG7B9w(SizeKt.size_3ABfNKs(companion, 24f), 0L, 2f, 0L, 0, composer, 390, 26)
                    composer.end(true)
                } else {
                    // When no spinner is shown, this group is left empty and is closed by the end
                    // that follows.
                    composer.startReplaceGroup(1022814168)
                }
                composer.end(false)
                // This closes the group opened before the gradient, matching the second end in the
                // logged-out branch.
                composer.end(false)
            }
            // This closes the outer Box node that was started with startReusableNode.
            composer.end(true)
        }
    }
}
