/*
 * Holds the arguments for a call to either the scene chips or the bottom navigation bar, and makes
 * that call through a function taking a Composer and flags, so the same call can be repeated.
 */
package com.cyderel.youyouai.presentation.presets.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

// Re-invokes the header composables when their scope is recomposed.
class SceneFilterChipsRecomposeLambda(
    private val scenes: List<String>,
    private val selectedScene: String,
    private val onSceneSelected: (String) -> Unit,
    private val modifier: Modifier,
    private val variant: Int,
) : Function2<Composer, Int, Unit> {
  override fun invoke(composer: Composer, changed: Int) {
    // Variant 0 selects SceneFilterChips and any other value selects BottomNavigationBar; both
    // receive the same stored arguments and the supplied composer.
    when (variant) {
      0 -> SceneFilterChips(
          scenes,
          selectedScene,
          onSceneSelected,
          modifier,
          composer,
          updateChangedFlags(3073)
      )
      else -> BottomNavigationBar(
          scenes,
          selectedScene,
          onSceneSelected,
          modifier,
          composer,
          updateChangedFlags(1)
      )
    }
  }
}
