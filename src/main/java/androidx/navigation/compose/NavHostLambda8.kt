/*
 * Packs many unrelated zero-argument actions into one Function0, and classId picks the branch when
 * it is invoked. Each branch casts the single captured target to its own type. It then either
 * builds an object from that target or runs a side effect such as starting or finishing an
 * activity. The objects include a NavHostController, a database helper, a dictionary, a view and a
 * deep link. Branches share no state, and classId and target are fixed at construction, so an
 * instance runs the same branch on every call.
 */
package androidx.navigation.compose

import android.app.Activity
import android.content.Intent
import android.database.sqlite.SQLiteOpenHelper
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.State
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.savedStateHandlesVM
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDeepLink
import androidx.navigation.NavHostController
import androidx.navigation.fragment.DialogFragmentNavigator
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import androidx.savedstate.Recreator
import androidx.savedstate.SavedStateRegistryOwner
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper.OpenHelper

import arrow.atomic.AtomicBoolean

import coil.language
import coil.languageWithCountry
import coil.request.RequestService

import com.cyderel.youyouai.R
import com.cyderel.youyouai.data.clipboard.db.ClipboardDao_Impl
import com.cyderel.youyouai.data.clipboard.db.ClipboardDatabase_Impl
import com.cyderel.youyouai.data.pinyin.dict.BuiltinDictionary
import com.cyderel.youyouai.data.pinyin.dict.LibIMEDictionary
import com.cyderel.youyouai.data.table.TableBasedInputMethod
import com.cyderel.youyouai.data.theme.Theme
import com.cyderel.youyouai.data.theme.ThemeManager
import com.cyderel.youyouai.input.FcitxInputMethodService
import com.cyderel.youyouai.input.dependency.UniqueViewComponent
import com.cyderel.youyouai.input.keyboard.CommonKeyActionListener
import com.cyderel.youyouai.input.keyboard.CustomGestureView
import com.cyderel.youyouai.input.keyboard.ImageKeyView
import com.cyderel.youyouai.input.picker.PickerLayout
import com.cyderel.youyouai.input.picker.PickerWindow
import com.cyderel.youyouai.input.preedit.PreeditComponent
import com.cyderel.youyouai.input.preedit.PreeditUi
import com.cyderel.youyouai.input.wm.InputWindow
import com.cyderel.youyouai.input.wm.InputWindowManager
import com.cyderel.youyouai.presentation.auth.PhoneLoginActivity
import com.cyderel.youyouai.presentation.auth.WelcomeActivity
import com.cyderel.youyouai.presentation.presets.PresetsViewModel
import com.cyderel.youyouai.presentation.privacy.PrivacyPolicyActivity
import com.cyderel.youyouai.presentation.profile.ActivityCenterActivity
import com.cyderel.youyouai.presentation.profile.PurchaseActivity
import com.cyderel.youyouai.presentation.profile.PurchaseViewModel
import com.cyderel.youyouai.presentation.profile.WechatPayWebViewActivity
import com.cyderel.youyouai.utils.Ini

import kotlin.errorRuntime

import kotlinx.coroutines.flow.update

import splitties.views.dsl.core.defaultType

/**
 * Runs one of several unrelated actions chosen by classId. Each branch casts target to the type it
 * needs, so a target of the wrong type throws ClassCastException. Any classId not listed runs
 * the last branch.
 */
class NavHostLambda8(
  private val classId: Int,
  private val target: Any?,
) : Function0<Any?> {
  /**
   * The result type depends on the branch, so a caller must know which classId it constructed
   * before using the returned value.
   */
  override fun invoke(): Any? = when (classId) {
    // Keeps only back stack entries whose destination belongs to the navigator named "composable",
    // reading the State's current value on each call.
    0 -> (target as State<List<NavBackStackEntry>>).value.filter { it.destination.navigatorName ==
        "composable" }
    1 -> (target as ViewModelStoreOwner).savedStateHandlesVM
    2 -> {
      val navHostFragment = target as NavHostFragment
      // context is null until the fragment is attached, so building the controller earlier fails
      // right away with this exception.
      val context = navHostFragment.context
        ?: throw java.lang.IllegalStateException(
            "NavController cannot be created before the fragment is attached")
      NavHostController(context).apply {
        setLifecycleOwner(navHostFragment)
        setViewModelStore(navHostFragment.viewModelStore)
        // Both the dialog and fragment navigators use the child fragment manager, so their
        // destinations live inside this host fragment.
        impl._navigatorProvider.addNavigator(DialogFragmentNavigator(navHostFragment.requireContext(),
            navHostFragment.childFragmentManager))
        // An id of 0 or View.NO_ID (-1) gives no usable container, so fragment destinations go
        // into the fixed nav_host_fragment_container view; for example, a fragment with id 0 takes
        // the fallback.
        val containerId = if (navHostFragment.id != 0 && navHostFragment.id != View.NO_ID) navHostFragment.id else R.id.nav_host_fragment_container
        impl._navigatorProvider.addNavigator(FragmentNavigator(navHostFragment.requireContext(),
            navHostFragment.childFragmentManager, containerId))
        // Restored controller state is consumed before a provider is registered under the same
        // key, so a recreated fragment resumes its back stack and later saves store saveState(),
        // or an empty Bundle when that returns null.
        val navControllerState = navHostFragment.savedStateRegistry.consumeRestoredStateForKey("android-support-nav:fragment:navControllerState")
        if (navControllerState != null) {
            restoreState(navControllerState)
        }
        navHostFragment.savedStateRegistry.registerSavedStateProvider("android-support-nav:fragment:navControllerState") { saveState() ?: Bundle.EMPTY }
        // The graph id is saved under its own key, but the provider writes nothing when graphId is
        // 0; restoring such a bundle reads getInt's default of 0.
        navHostFragment.savedStateRegistry.consumeRestoredStateForKey("android-support-nav:fragment:graphId")?.let { navHostFragmentId -> navHostFragment.graphId = navHostFragmentId.getInt("android-support-nav:fragment:graphId") }
        navHostFragment.savedStateRegistry.registerSavedStateProvider("android-support-nav:fragment:graphId") {
            Bundle().apply {
                if (navHostFragment.graphId != 0) {
                    putInt("android-support-nav:fragment:graphId", navHostFragment.graphId)
                }
            }
        }
        // A restored or previously set graph id wins and is inflated with no start arguments; the
        // fragment arguments are read only when it is 0, and when neither is set, no graph is set.
        val graphId = navHostFragment.graphId
        if (graphId != 0) {
          impl.setGraph(navInflater.inflate(graphId), null)
        } else {
          // Fall back to the graph id and start arguments passed in the fragment arguments
          val arguments = navHostFragment.arguments
          val argumentsGraphId = arguments?.getInt("android-support-nav:fragment:graphId") ?: 0
          val startDestinationArgs = arguments?.getBundle("android-support-nav:fragment:startDestinationArgs")
          if (argumentsGraphId != 0) {
            impl.setGraph(navInflater.inflate(argumentsGraphId), startDestinationArgs)
          }
        }
      }
    }
    // Uses target as the URI pattern and passes null for the other two arguments.
    3 -> NavDeepLink(target as String, null, null)
    // ":memory:" is the SQLite name for a database kept in memory rather than in a file.
    4 -> (target as RequestService).open(":memory:")
    5 -> {
      val owner = target as SavedStateRegistryOwner
      // Registers a Recreator on the owner's lifecycle and returns Unit, so the caller gets no
      // value.
      owner.lifecycle.addObserver(Recreator(0, owner))
      Unit
    }
    6 -> {
      val helper = target as FrameworkSQLiteOpenHelper
      val holder = AtomicBoolean('\u0000', 25)
      holder.inner = null
      // Builds a new open helper from the framework helper's context, name and callback, then
      // copies its write-ahead logging flag before returning it.
      val openHelper: SQLiteOpenHelper = OpenHelper(helper.context, helper.name, holder, helper.callback)
      openHelper.setWriteAheadLoggingEnabled(helper.writeAheadLoggingEnabled)
      openHelper
    }
    7 -> ClipboardDao_Impl(target as ClipboardDatabase_Impl)
    // Loads the dictionary from the builtin dictionary's file.
    8 -> LibIMEDictionary((target as BuiltinDictionary).file)
    9 -> {
      // A missing [InputMethod] section in the table's ini leaves name null.
      val section = Ini.get((target as TableBasedInputMethod).ini, "InputMethod")
      // Localized name first, then language only, then the plain "Name" key
      val name = if (section != null) {
        (Ini.get(section, "Name[%s]".format(languageWithCountry))
          ?: Ini.get(section, "Name[%s]".format(language))
          ?: Ini.get(section, "Name"))?.value
      } else {
        null
      }
      // A null name, whether from a missing section or from none of the three keys, raises an
      // error carrying the invalid_im string resource.
      name ?: errorRuntime(R.string.invalid_im, "missing [InputMethod] section or 'Name' key")
    }
    // Each call creates a new lifecycle registry owned by the service.
    10 -> LifecycleRegistry(target as FcitxInputMethodService)
    11 -> defaultType(target as UniqueViewComponent)
    12 -> with(receiver = target as CommonKeyActionListener) {
      // The key handler ignores both arguments, resets currentPosition to 0 and then calls
      // onSelect.
      PickerWindow.Key { _, _ ->
        currentPosition = 0
        onSelect()
      }
    }
    // Null when the view has no lifecycle owner in its view tree.
    13 -> (target as CustomGestureView).findViewTreeLifecycleOwner()?.lifecycleScope
    14 -> (target as PickerLayout.Keyboard).findViewById<ImageKeyView>(R.id.button_return)
    // A key whose handler is empty, so pressing it does nothing.
    15 -> with(target as PickerWindow) { PickerWindow.Key { _, _ -> } }
    16 -> {
      val component = target as PreeditComponent
      val theme = component.theme
      // A builtin theme with key borders turned off paints the preedit in the bar color; every
      // other case uses the theme's background color.
      val backgroundColor = if (!ThemeManager.prefs.keyBorder.value && theme is Theme.Builtin) theme.barColor else theme.backgroundColor
      PreeditUi(component.context, theme) {
        setBackgroundColor(backgroundColor)
      }.apply {
        root.apply {
          // Starts at 0.8 alpha and INVISIBLE, which still reserves layout space, so showing it
          // only needs a visibility change.
          alpha = 0.8f
          visibility = View.INVISIBLE
        }
      }
    }
    // The cursor span takes the key text color and the font metrics from upView's paint.
    17 -> with(target as PreeditUi) { PreeditUi.CursorSpan(ctx, theme.keyTextColor, upView.paint.fontMetricsInt) }
    18 -> defaultType(target as InputWindow.ExtendedInputWindow)
    19 -> defaultType(target as InputWindow.SimpleInputWindow)
    20 -> FrameLayout((target as InputWindowManager).context).apply {
      id = R.id.input_window
    }
    21 -> with(target as WelcomeActivity) { startActivity(Intent(this, PhoneLoginActivity::class.java)) }
    22 -> with(target as ManagedActivityResultLauncher<String, *>) { launch("image/*") }
    // Sets the refreshing flag before calling loadPresets(true), so observers see the refresh
    // begin before loading starts.
    24 -> with(target as PresetsViewModel) { _isRefreshing.value = true; loadPresets(
          true) }
    25 -> with(target as PrivacyPolicyActivity) { finish() }
    26 -> with(target as ActivityCenterActivity) { finish() }
    27 -> with(target as PurchaseActivity) { finish() }
    28 -> with(target as PurchaseViewModel) { _paymentUiState.update { it.copy() } }
    else -> with(target as WechatPayWebViewActivity) { setResult(Activity.RESULT_CANCELED); finish() }
  }
}
