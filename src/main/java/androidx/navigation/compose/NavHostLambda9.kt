/*
 * Chooses the enter or exit transition for animated navigation between back stack entries. It
 * delegates to one of two caller-supplied transition functions, picked from the navigator's pop
 * flag and a shared boolean state.
 */
package androidx.navigation.compose

import androidx.compose.animation.AnimatedContentTransitionScopeImpl
import androidx.compose.animation.EnterTransitionImpl
import androidx.compose.animation.ExitTransitionImpl
import androidx.compose.runtime.MutableState
import androidx.core.os.BundleCompat
import androidx.navigation.NavBackStackEntry

/**
 * classId 0 gives enter transitions based on the target entry, and any other value gives exit
 * transitions based on the initial entry.
 */
class NavHostLambda9(
  private val navigator: ComposeNavigator,
  private val function: Function1<AnimatedContentTransitionScopeImpl<NavBackStackEntry>, Any?>,
  private val function1: Function1<AnimatedContentTransitionScopeImpl<NavBackStackEntry>, Any?>,
  private val state: MutableState<Boolean>,
  private val classId: Int,
) : Function1<AnimatedContentTransitionScopeImpl<NavBackStackEntry>, Any?> {
  override fun invoke(
      scope: AnimatedContentTransitionScopeImpl<NavBackStackEntry>,
  ): Any? = when (classId) {
    0 -> {
      val destination = scope.targetState.destination as ComposeNavigator.Destination
      // When the navigator is not popping and state is false, function1 supplies the transition;
      // otherwise function does. A result of the wrong transition type throws ClassCastException.
      if (!navigator.isPop.value && !state.value) {
        // Hierarchy walk has no per-destination effect here
        BundleCompat.getHierarchy(destination).forEach { _ -> }
        function1.invoke(scope) as EnterTransitionImpl
      } else {
        BundleCompat.getHierarchy(destination).forEach { _ -> }
        function.invoke(scope) as EnterTransitionImpl
      }
    }
    else -> {
      // Mirrors the enter branch but reads the destination being left, which is the initial state.
      val destination = scope.initialState.destination as ComposeNavigator.Destination
      if (!navigator.isPop.value && !state.value) {
        BundleCompat.getHierarchy(destination).forEach { _ -> }
        function1.invoke(scope) as ExitTransitionImpl
      } else {
        BundleCompat.getHierarchy(destination).forEach { _ -> }
        function.invoke(scope) as ExitTransitionImpl
      }
    }
  }
}
