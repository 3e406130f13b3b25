/*
 * Wraps a single ContactRowCard call in a composable lambda, forwarding the entity, selection and
 * enabled state, modifier and both click handlers it holds.
 */
package com.cyderel.youyouai.presentation.contacts

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.cyderel.youyouai.data.network.ContactEntity

class ContactRowCardLambda(
    val entity: ContactEntity,
    val selected: Boolean,
    val enabled: Boolean,
    val modifier: Modifier,
    val onClick: () -> Unit,
    val onLongClick: () -> Unit,
    changed: Int
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The properties are vals, so a new instance is needed to show a different entity or
        // selection.
        ContactRowCard(
            entity,
            selected,
            enabled,
            modifier,
            onClick,
            onLongClick,
        )
    }
}
