/*
 * Renders the contact overview card in one of three states, chosen from the overview text and the
 * loading flag. With no text and loading under way, it shows skeleton bars. With no text and no
 * loading, it shows a no-data message. Otherwise it shows the text itself, with a progress bar
 * beneath it while loading continues.
 */
package com.cyderel.youyouai.presentation.contacts

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.cyderel.youyouai.R

@Composable
private fun ContactOverviewCard(overview: String?, loading: Boolean) {
  // Null, empty and whitespace-only overviews all count as missing, so an overview of "  " with
  // loading false shows the no-data message.
  if (overview.isNullOrBlank()) {
    if (loading) {
      // Placeholder lines while the overview is loading
      Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
      ) {
        repeat(3) { idx ->
          Box(
            modifier = Modifier
              .fillMaxWidth()
              .height(12.dp)
              .widthIn(max = if (idx == 2) 180.dp else 360.dp)
              .clip(RoundedCornerShape(6.dp))
              .background(Color(0xFFDEE2EA))
              .alpha(if (idx == 1) 0.8f else 0.65f)
          )
        }
      }
    } else {
      Text(
        text = stringResource(R.string.contacts_no_data),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodySmall
      )
    }
    // Returning here stops the text branch from also composing. Past this point the isNullOrBlank
    // contract smart-casts overview to a non-null String, which the Text call below relies on.
    return
  }
  Column(
    modifier = Modifier.fillMaxWidth(),
    verticalArrangement = Arrangement.spacedBy(8.dp),
    horizontalAlignment = Alignment.Start
  ) {
    Text(text = overview, style = MaterialTheme.typography.bodyMedium)
    // When loading runs while text already exists, the existing text stays visible and only this
    // bar signals loading.
    if (loading) {
      LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
    }
  }
}
