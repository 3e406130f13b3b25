/*
 * Shows the overview card as a lazy list row, passing its text and showAll flag unchanged; the
 * item scope goes unused.
 */
package com.cyderel.youyouai.presentation.contacts

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class ContactOverviewItemLambda(
    private val overview: String,
    private val showAll: Boolean,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(p0: LazyItemScope) {
        ContactOverviewCard(
            overview,
            showAll,
        )
    }
}
