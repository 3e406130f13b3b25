/*
 * Renders one contact row of a lazy list from its index. It looks up the contact, derives its
 * selected state from the id set, and passes a padded modifier and remembered click and long-press
 * lambdas to ContactRowCard.
 */
package com.cyderel.youyouai.presentation.contacts

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.cyderel.youyouai.data.network.ContactEntity

class ContactRowItem3(
    private val items: List<ContactEntity>,
    private val selectedIds: Set<String>,
    private val selectionMode: Boolean,
    private val onContactClick: (ContactEntity) -> Unit,
    private val onContactLongPress: (ContactEntity) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie in 0 until items.size, or the list lookup throws.
        val contact = items[index]
        val isSelected = selectedIds.contains(contact.id)
        // 首行顶部间距较小
        val modifier = Modifier.padding(start = 16.dp, top = if (index == 0) 12.dp else 16.dp, end = 16.dp)
        // The remember is keyed on both the callback and the contact, so recompositions reuse the
        // same lambda instance until either one changes.
        val onClick = remember(onContactClick, contact) { { onContactClick(contact) } }
        val onLongPress = remember(onContactLongPress, contact) { { onContactLongPress(contact) } }
        ContactRowCard(contact, isSelected, selectionMode, modifier, onClick, onLongPress)
    }
}
