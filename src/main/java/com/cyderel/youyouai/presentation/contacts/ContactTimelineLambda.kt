/*
 * Lists a contact's timeline events as rows, each with a small round marker, the event text and,
 * when present, its date. An empty list shows the shared no-data message instead. Each row reacts
 * only to a long press, which calls the single onOpenAnalysis callback whichever item was pressed.
 */
package com.cyderel.youyouai.presentation.contacts

import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.cyderel.youyouai.R
import com.cyderel.youyouai.data.network.ContactTimelineItem
import kotlin.Unit

@Composable
private fun ContactTimelineCard(items: List<ContactTimelineItem>, onOpenAnalysis: () -> Unit) {
  if (items.isEmpty()) {
    Text(
      text = stringResource(R.string.contacts_no_data),
      color = MaterialTheme.colorScheme.onSurfaceVariant,
      style = MaterialTheme.typography.bodySmall
    )
    return
  }
  Column(verticalArrangement = Arrangement.spacedBy(10.dp), horizontalAlignment = Alignment.Start) {
    items.forEach { item ->
      Row(modifier = Modifier.fillMaxWidth().combinedClickable(onClick = {}, onLongClick = onOpenAnalysis)) {
        Box(
          modifier = Modifier
            .padding(top = 7.dp)
            .size(6.dp)
            .clip(CircleShape)
            .background(MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.7f))
        )
        Spacer(modifier = Modifier.width(10.dp))
        Column(verticalArrangement = Arrangement.spacedBy(2.dp), horizontalAlignment = Alignment.Start) {
          // orEmpty turns a null event into an empty string, and ifBlank then substitutes the
          // no-data text, so null, empty and blank events all render that message.
          val event = item.event.orEmpty().ifBlank { stringResource(R.string.contacts_no_data) }
          Text(text = event, style = MaterialTheme.typography.bodyMedium)
          // Copying into a local lets isNullOrBlank smart-cast date to a non-null String for the
          // Text below. A null or blank date simply leaves the date line out.
          val date = item.date
          if (!date.isNullOrBlank()) {
            Text(
              text = date,
              color = MaterialTheme.colorScheme.onSurfaceVariant,
              style = MaterialTheme.typography.labelMedium
            )
          }
        }
      }
    }
  }
}
