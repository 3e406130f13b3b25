package com.cyderel.youyouai.presentation.contacts

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier

import com.cyderel.youyouai.data.network.ContactEntity

/**
 * Recomposes ContactRowCard from the values captured at construction, so each call shows the same
 * entity, selection and enabled state.
 */
class ContactRowCardLambda(
    val entity: ContactEntity,
    val selected: Boolean,
    val enabled: Boolean,
    val modifier: Modifier,
    val onClick: () -> Unit,
    val onLongClick: () -> Unit,
    changed: Int
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, changed: Int) {
        ContactRowCard(
            entity,
            selected,
            enabled,
            modifier,
            onClick,
            onLongClick,
            composer,
            AnchoredGroupPath.updateChangedFlags(1),
        )
    }
}
