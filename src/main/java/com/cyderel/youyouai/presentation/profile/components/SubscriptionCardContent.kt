/*
 * Draws a fixed-height profile card whose texts and button action come from the subscription
 * flags. SubscriptionCard builds the card and passes its column scope to a SubscriptionCardContent
 * instance. That instance puts a cropped background image under a row holding two text lines and
 * one button. Subscription decides the texts first, but tester status decides the button first.
 */
package com.cyderel.youyouai.presentation.profile.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cyderel.youyouai.R

/**
 * The subscription card of the profile page. Subscribers see their plan and the days left,
 * internal testers the tester state, everyone else the offer to unlock. The button calls
 * [onSecondaryClick] for testers and [onPrimaryClick] otherwise.
 */
@Composable
fun SubscriptionCard(
    modifier: Modifier = Modifier,
    isInternalTester: Boolean,
    isSubscribed: Boolean,
    planName: String?,
    daysLeft: Int?,
    onPrimaryClick: () -> Unit,
    onSecondaryClick: () -> Unit,
) {
    // The fixed 96 dp height limits the content, which fills the card's whole size.
    Card(modifier = modifier.fillMaxWidth().height(96.dp), shape = RoundedCornerShape(16.dp)) {
        // A new content object is built on each recomposition and invoked at once with the Card's
        // ColumnScope.
        SubscriptionCardContent(isInternalTester, isSubscribed, planName, daysLeft, onPrimaryClick, onSecondaryClick)(this)
    }
}

private class SubscriptionCardContent(
    private val isInternalTester: Boolean,
    private val isSubscribed: Boolean,
    private val planName: String?,
    private val daysLeft: Int?,
    private val onPrimaryClick: () -> Unit,
    private val onSecondaryClick: () -> Unit,
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        // Box draws its children in order, so the image is drawn first and the row sits on top of
        // it.
        Box(
            modifier = Modifier
                .fillMaxSize(),
            contentAlignment = Alignment.TopStart,
        ) {
            // Crop scales the image to cover the whole card and cuts off any overflow. The null
            // description leaves it out of accessibility.
            Image(
                painter = painterResource(R.drawable.profile_subscription_card_background),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
            // SpaceBetween puts the text column at the left and the button at the right. The
            // weighted column takes the width left over after the button is measured.
            Row(
                modifier = Modifier.fillMaxSize().padding(16.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                ) {
                    Text(
                        text = when {
                            // Subscribed users see the plan name, or 已订阅 when planName is null. A
                            // subscribed tester also lands in this branch.
                            isSubscribed -> planName?.let { it } ?: "已订阅"
                            isInternalTester -> "内测用户"
                            else -> "解锁Yomoa更多"
                        },
                        color = Color(0xFF1A1B1D),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                    Spacer(modifier = Modifier.height(6.dp))
                    Text(
                        text = when {
                            // This line needs daysLeft above zero. For example, 5 shows 剩余 5 天,
                            // while 0 or null falls through to the tester line or the unlock text,
                            // even for a subscriber.
                            isSubscribed && daysLeft != null && daysLeft > 0 -> "剩余 $daysLeft 天"
                            isInternalTester -> "内测权限有效"
                            else -> "定制专属人设，开启人设72变"
                        },
                        color = Color(0xBF1A1B1D),
                        fontSize = 12.sp,
                    )
                }
                // The tester check comes first here, unlike in the texts. So a subscribed tester
                // reads the plan name but gets the button text 找到组织.
                val actionText = when {
                    isInternalTester -> "找到组织"
                    isSubscribed -> "管理订阅"
                    else -> "立即解锁"
                }
                // Both branches give the same dark colour, so the button looks the same in every
                // state.
                val actionBackgroundColor = when {
                    isInternalTester -> Color(0xFF1A1B1D)
                    else -> Color(0xFF1A1B1D)
                }
                // remember keys on the flag and both callbacks, so the lambda is rebuilt only when
                // one of them changes. Otherwise Button keeps the same onClick instance.
                val onClick = remember(isInternalTester, onPrimaryClick, onSecondaryClick) {
                    {
                        // Testers go to onSecondaryClick, and everyone else, subscribed or not,
                        // goes to onPrimaryClick.
                        if (isInternalTester) {
                            onSecondaryClick()
                        } else {
                            onPrimaryClick()
                        }
                    }
                }
                Button(
                    onClick = onClick,
                    shape = RoundedCornerShape(30.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = actionBackgroundColor,
                    ),
                    contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
                ) {
                    Text(actionText)
                }
            }
        }
    }
}
