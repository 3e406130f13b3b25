/*
 * Wraps one SubscriptionCard call in an object that holds every argument, so the card can be drawn
 * later by invoking the instance during composition. invoke passes each stored value on unchanged.
 */
package com.cyderel.youyouai.presentation.profile.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

private class SubscriptionCardHost(
    private val modifier: Modifier,
    private val isInternalTester: Boolean,
    private val isSubscribed: Boolean,
    private val planName: String?,
    private val daysLeft: Int?,
    private val onPrimaryClick: () -> Unit,
    private val onSecondaryClick: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        SubscriptionCard(
            modifier = modifier,
            isInternalTester = isInternalTester,
            isSubscribed = isSubscribed,
            planName = planName,
            daysLeft = daysLeft,
            onPrimaryClick = onPrimaryClick,
            onSecondaryClick = onSecondaryClick,
        )
    }
}
