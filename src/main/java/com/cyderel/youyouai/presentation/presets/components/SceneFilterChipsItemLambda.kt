/*
 * Renders one item of a lazy list in one of two styles chosen by variant: a selectable pill chip
 * for String scenes, or a full-width country row for PhoneCountry items. The lazy list calls
 * invoke with its item scope and an index. The item is read from items at that index and cast to
 * the type the variant expects, and a tap reports that item through onSceneSelected. Selection is
 * shown by comparing the item with selectedScene: a white, bordered pill for chips and a check
 * icon for countries.
 */
package com.cyderel.youyouai.presentation.presets.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cyderel.youyouai.presentation.auth.PhoneCountry
import com.cyderel.youyouai.ui.compose.theme.YouYouColors

/**
 * Implements the composable item-lambda type directly, so an instance can be passed wherever a
 * lazy list expects content taking a scope and an index.
 */
class SceneFilterChipsItemContent(
    private val items: List<*>,
    private val onSceneSelected: (Any?) -> Unit,
    private val selectedScene: Any?,
    private val variant: Int,
) : @Composable (LazyItemScope, Int) -> Unit {
  @Composable
  override fun invoke(
    itemScope: LazyItemScope,
    index: Int,
  ) {
    when(variant){
      0 ->{
        val scene = items[index] as String
        // Variant 0 requires selectedScene to be a String; the cast throws otherwise, including
        // when it is null.
        val isSelected = scene == selectedScene as String
        // Remembered so the same interaction source survives recompositions; it goes to clickable
        // with a null indication, so taps draw no ripple.
        val interactionSource = remember { MutableInteractionSource() }
        val isPressed by interactionSource.collectIsPressedAsState()
        val shape = RoundedCornerShape(66.dp)
        // clip comes first so the click area and the later background fill both follow the 66 dp
        // pill, even though the background itself uses RectangleShape.
        Box(
          modifier = Modifier
            .clip(shape)
            .clickable(
              interactionSource = interactionSource,
              indication = null,
              onClick = remember(onSceneSelected, scene) { { onSceneSelected(scene) } }
            )
            .then(
              if (isSelected) {
                Modifier.border(1.dp, Color(0xFF1A1B1D), RoundedCornerShape(66.dp))
              } else Modifier
            )
            .background(
              color = if (isSelected) Color.White else Color.Transparent,
              shape = RectangleShape
            ),
          contentAlignment = Alignment.Center
        ) {
          Text(
            text = scene,
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
            color = Color(0xFF1A1B1D),
            modifier = Modifier
              .padding(horizontal = 16.dp, vertical = 8.dp)
              .wrapContentHeight()
          )
        }
      }
      else -> {
        // Any variant other than 0 lands here, and items must then hold PhoneCountry values or the
        // cast throws.
        val country = items[index] as PhoneCountry
        Row(
          modifier = Modifier
            .fillMaxWidth()
            .clickable { onSceneSelected(country) }
            .padding(vertical = 12.dp),
          horizontalArrangement = Arrangement.SpaceBetween,
          verticalAlignment = Alignment.CenterVertically
        ) {
          Column(
            verticalArrangement = Arrangement.spacedBy(2.dp),
            horizontalAlignment = Alignment.Start
          ) {
            Text(text = country.localizedName, fontSize = 16.sp)
            Text(
              text = "${country.dialCode} · ${country.isoCode}",
              fontSize = 13.sp,
              color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.6f)
            )
          }
          // Plain equality with no cast, so a null or non-country selection simply shows no check
          // mark.
          if (country == selectedScene) {
            Icon(Icons.Filled.Check, contentDescription = null, tint = YouYouColors.OrangeStart)
          }
        }
      }
    }
  }
}
