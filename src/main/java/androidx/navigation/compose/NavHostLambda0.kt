/*
 * Implements one two-argument function object whose integer id picks which body runs, with three
 * captured values cast to concrete types per id. Most ids treat the first argument as a
 * ComposerImpl and either delegate to a screen composable or emit composition directly. Id 0
 * instead takes a Float and launches a coroutine, and the fallback branch formats text into a
 * TextView from an integer position. The captures must match the types the chosen id expects, or
 * the casts throw ClassCastException. Every call returns Unit whatever the branch did.
 */
package androidx.navigation.compose

import android.content.Context
import android.widget.TextView

import androidx.compose.animation.core.SeekableTransitionState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.`RowScope$_CC`
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CardKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.OutlinedTextFieldKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.`Composer$Companion`
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.internal.ThreadMap_jvmKt
import androidx.compose.runtime.saveable.SaveableStateHolder
import androidx.compose.ui.`Alignment$Companion`
import androidx.compose.ui.Modifier
import androidx.compose.ui.`Modifier$Companion`
import androidx.compose.ui.`Modifier$_CC`
import androidx.compose.ui.Modifier_jvmKt
import androidx.compose.ui.graphics.LinearGradient
import androidx.compose.ui.node.`ComposeUiNode$Companion`
import androidx.compose.ui.text.input.TextFieldValue
import androidx.core.os.BundleCompat
import androidx.navigation.NavBackStackEntry
import androidx.sqlite.SQLite

import arrow.core.PredefKt

import coil.ImageLoaders

import com.cyderel.youyouai.data.local.YouYouPreferences
import com.cyderel.youyouai.presentation.account.AccountManagementActivityKt
import com.cyderel.youyouai.presentation.auth.`PhoneLoginActivityKt$$ExternalSyntheticLambda10`
import com.cyderel.youyouai.presentation.contacts.`ContactsScreenKt$$ExternalSyntheticLambda25`
import com.cyderel.youyouai.presentation.contacts.`ContactsScreenKt$$ExternalSyntheticLambda48`
import com.cyderel.youyouai.presentation.onboarding.OnboardingScreenKt
import com.cyderel.youyouai.presentation.presets.components.HeaderSectionKt
import com.cyderel.youyouai.presentation.presets.components.Screen
import com.cyderel.youyouai.presentation.privacy.PrivacyPolicyActivityKt
import com.cyderel.youyouai.presentation.profile.ProfileFragmentKt
import com.cyderel.youyouai.presentation.profile.PurchaseActivityKt
import com.cyderel.youyouai.presentation.screenshot.ScreenshotCleanupActivityKt
import com.cyderel.youyouai.presentation.screenshot.ScreenshotCleanupUiState
import com.cyderel.youyouai.presentation.screenshot.ScreenshotCleanupViewModel
import com.cyderel.youyouai.presentation.video.VideoPlayerActivityKt
import com.cyderel.youyouai.ui.common.`BaseDynamicListUi$$ExternalSyntheticLambda0`
import com.cyderel.youyouai.ui.main.settings.TwinSeekBarPreference
import com.cyderel.youyouai.ui.splash.`PrivacyConsentDialogKt$$ExternalSyntheticLambda0`

import kotlin.ResultKt
import kotlin.reflect.TypesJVMKt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.JobKt

// Shared two-argument lambda; classId selects which captured body runs.
class `NavHostKt$NavHost$29$1$$ExternalSyntheticLambda0`(
   @JvmField val firstCapture: Any?,
   @JvmField val secondCapture: Any?,
   @JvmField val thirdCapture: Any?,
   @JvmField val classId: Int
) : Function2<Any?, Any?, Any?> {

   /**
    * The leading Int is discarded; the remaining arguments are reordered into the primary
    * constructor, so the id comes first here but is stored last.
    */
   constructor(ignored: Int, classId: Int, firstCapture: Any?, secondCapture: Any?, thirdCapture: Any?) :
      this(firstCapture, secondCapture, thirdCapture, classId)

   /**
    * Fixes the id at 1 and stores holder, content and entry as first, second and third captures,
    * which is the order branch 1 casts them back in.
    */
   constructor(entry: NavBackStackEntry, holder: SaveableStateHolder, content: ComposableLambdaImpl, ignored: Int) :
      this(holder, content, entry, 1)

   @Suppress("UNCHECKED_CAST")
   override fun invoke(p1: Any?, p2: Any?): Any? {
      // Sentinel compared by identity against rememberedValue to detect a slot that has never been
      // written, so a cached lambda is built on first composition even when no input reports a
      // change.
      val policy = `Composer$Companion`.Empty
      // Any id not listed falls through to the else branch, which expects a TextView, a
      // TwinSeekBarPreference and an Int? in that capture order.
      when (classId) {
         // The second argument is unused here; the coroutine is started in the captured scope, and
         // this call does not wait for it, so invoke may return before the work runs.
         0 -> {
            val scope = firstCapture as CoroutineScope
            val state = secondCapture as SeekableTransitionState<*>
            val entry = thirdCapture as NavBackStackEntry
            val floatValue = p1 as Float
            JobKt.`launch$default`(scope, null, 0, `NavHostKt$NavHost$29$1$1$1`(floatValue, state, entry, null), 3)
         }
         // The second call argument is ignored; the changed flags passed on are derived from a
         // fixed value rather than from the caller's flags.
         1 -> {
            val entry = thirdCapture as NavBackStackEntry
            val holder = firstCapture as SaveableStateHolder
            val content = secondCapture as ComposableLambdaImpl
            val composer = p1 as ComposerImpl
            SQLite.LocalOwnersProvider(entry, holder, content, composer, AnchoredGroupPath.updateChangedFlags(385))
         }
         // Pure delegation: the two captured actions are forwarded unchanged and the caller's
         // flags are not consulted.
         2 -> {
            val preferences = firstCapture as YouYouPreferences
            val firstAction = secondCapture as Function0<Unit>
            val secondAction = thirdCapture as Function0<Unit>
            val composer = p1 as ComposerImpl
            AccountManagementActivityKt.AccountManagementScreen(preferences, firstAction, secondAction, composer,
               AnchoredGroupPath.updateChangedFlags(1))
         }
         // Same delegation shape as id 2, forwarding one no-argument action and two handlers in
         // capture order.
         3 -> {
            val action = firstCapture as Function0<Unit>
            val valueHandler = secondCapture as Function1<Any?, Unit>
            val pairHandler = thirdCapture as Function2<Any?, Any?, Unit>
            val composer = p1 as ComposerImpl
            ImageLoaders.PhoneLoginScreen(action, valueHandler, pairHandler, composer,
               AnchoredGroupPath.updateChangedFlags(1))
         }
         7 -> {
            val modifier = firstCapture as Modifier
            val shape = secondCapture as RoundedCornerShape
            val gradient = thirdCapture as LinearGradient
            val composer = p1 as ComposerImpl
            OnboardingScreenKt.OnboardingCardBackdrop(modifier, shape, gradient, composer,
               AnchoredGroupPath.updateChangedFlags(385))
         }
         8 -> {
            val screens = firstCapture as List<Screen>
            val route = secondCapture as String
            val onNavigate = thirdCapture as Function1<Any?, Unit>
            val composer = p1 as ComposerImpl
            // When the low two bits of the caller's flags equal 2 and the composer permits
            // skipping, the previous output is kept and nothing below runs.
            if (((p2 as Int) and 3) == 2 && composer.skipping) {
               composer.skipToGroupEnd()
            } else {
               // Builds a Row layout node that fills the available size, spaces its children
               // evenly and aligns them to the top.
               val element = SizeKt.FillWholeMaxSize
               val rowPolicy = RowKt.rowMeasurePolicy(Arrangement.SpaceEvenly, `Alignment$Companion`.Top, composer, 6)
               val compoundKeyHash = composer.compoundKeyHash
               val localMap = composer.currentCompositionLocalScope()
               val modifier = Modifier_jvmKt.materializeModifier(composer, element)
               val constructor = `ComposeUiNode$Companion`.Constructor
               // Opens a reusable node group that must be closed by the end(true) call after the
               // loop.
               composer.startReusableNode()
               // A new layout node is created only while inserting; on recomposition the existing
               // node is reused and its properties are updated below.
               if (composer.inserting) {
                  composer.createNode(constructor)
               } else {
                  composer.useNode()
               }
               AnchoredGroupPath.set_impl(composer, rowPolicy, `ComposeUiNode$Companion`.SetMeasurePolicy)
               AnchoredGroupPath.set_impl(composer, localMap, `ComposeUiNode$Companion`.SetResolvedCompositionLocals)
               val setCompositeKeyHash = `ComposeUiNode$Companion`.SetCompositeKeyHash
               // The key hash is written only on insertion or when the remembered value no longer
               // matches, avoiding redundant updates.
               if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
                  `RowScope$_CC`.m(compoundKeyHash, composer, compoundKeyHash, setCompositeKeyHash)
               }
               AnchoredGroupPath.set_impl(composer, modifier, `ComposeUiNode$Companion`.SetModifier)
               // Wraps the loop in a replaceable group so the number of items can differ between
               // compositions; closed by end(false).
               composer.startReplaceGroup(1102851690)
               for (screen in screens) {
                  // Exact string match: with route "home", only a screen whose route is "home" is
                  // selected; if none match, no item is selected, and duplicate routes are all
                  // selected.
                  val selected = route == screen.route
                  val painter = TypesJVMKt.painterResource(
                     if (selected) screen.selectedIconRes else screen.unselectedIconRes, 0, composer)
                  val title = PredefKt.stringResource(screen.titleRes, composer)
                  // Uses non-short-circuit or so both changed calls always run, keeping the
                  // composer's slot reads in the same order on every pass.
                  val changed = composer.changed(onNavigate) or composer.changed(screen)
                  var onClick = composer.rememberedValue()
                  // The click lambda is rebuilt only when the callback or the screen changed, or
                  // the slot is empty; otherwise the same instance is reused.
                  if (changed || onClick === policy) {
                     onClick = `DialogHostKt$$ExternalSyntheticLambda1`(10, onNavigate, screen)
                     composer.updateRememberedValue(onClick)
                  }
                  HeaderSectionKt.NavigationItem(painter, title, selected, onClick as Function0<Unit>, composer, 0)
               }
               // The inner replace group must be closed before the node group it sits inside.
               composer.end(false)
               composer.end(true)
            }
         }
         9 -> {
            val firstText = firstCapture as String
            val secondText = secondCapture as String
            val action = thirdCapture as Function0<Unit>
            val composer = p1 as ComposerImpl
            PrivacyPolicyActivityKt.PrivacyPolicyScreen(firstText, secondText, action, composer,
               AnchoredGroupPath.updateChangedFlags(1))
         }
         14 -> {
            val uiState = firstCapture as ScreenshotCleanupUiState
            val viewModel = secondCapture as ScreenshotCleanupViewModel
            val dialogState = thirdCapture as MutableState<*>
            val composer = p1 as ComposerImpl
            // Same skip rule as id 8: unchanged inputs on a skipping composer leave the action bar
            // as it was.
            if (((p2 as Int) and 3) == 2 && composer.skipping) {
               composer.skipToGroupEnd()
            } else {
               // Both instance checks always run, so the action lambda is rebuilt when either the
               // state object or the view model is a different instance.
               val changed = composer.changedInstance(uiState) or composer.changedInstance(viewModel)
               var onAction = composer.rememberedValue()
               if (changed || onAction === policy) {
                  onAction = `DialogHostKt$$ExternalSyntheticLambda1`(19, uiState, viewModel)
                  composer.updateRememberedValue(onAction)
               }
               val action = onAction as Function0<Unit>
               // This callback is keyed only on slot emptiness, so it is created once and then
               // reused with the dialog state captured at that first creation.
               var onDismiss = composer.rememberedValue()
               if (onDismiss === policy) {
                  onDismiss = `PrivacyConsentDialogKt$$ExternalSyntheticLambda0`(dialogState, 3)
                  composer.updateRememberedValue(onDismiss)
               }
               ScreenshotCleanupActivityKt.ScreenshotActionBar(uiState, action, onDismiss as Function0<Unit>, composer, 384)
            }
         }
         // Delegates directly, passing the captured actions rather than building remembered ones
         // as id 14 does.
         15 -> {
            val uiState = firstCapture as ScreenshotCleanupUiState
            val firstAction = secondCapture as Function0<Unit>
            val secondAction = thirdCapture as Function0<Unit>
            val composer = p1 as ComposerImpl
            ScreenshotCleanupActivityKt.ScreenshotActionBar(uiState, firstAction, secondAction, composer,
               AnchoredGroupPath.updateChangedFlags(385))
         }
         // Forwards one value handler and two actions to the video screen with fixed flags.
         16 -> {
            val valueHandler = firstCapture as Function1<Any?, Unit>
            val firstAction = secondCapture as Function0<Unit>
            val secondAction = thirdCapture as Function0<Unit>
            val composer = p1 as ComposerImpl
            VideoPlayerActivityKt.VideoPlayerScreen(valueHandler, firstAction, secondAction, composer,
               AnchoredGroupPath.updateChangedFlags(7))
         }
         else -> {
            // The composer argument is unused here; the second argument is the position index and
            // must be a non-null Int.
            val view = firstCapture as TextView
            val preference = secondCapture as TwinSeekBarPreference
            // May be null; it is passed through to textForValue as is.
            val otherValue = thirdCapture as Int?
            view.setText(preference.textForValue((p2 as Int) * preference.step + preference.min, otherValue))
         }
      }
      // Every branch ends here, so even id 0 discards the launched job and returns Unit.
      return Unit
   }
}
