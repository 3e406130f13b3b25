package com.cyderel.youyouai.presentation.profile

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.cyderel.youyouai.R
import com.cyderel.youyouai.data.local.YouYouPreferences
import com.cyderel.youyouai.data.model.SubscriptionInfo
import com.cyderel.youyouai.presentation.feedback.FeedbackActivity
import com.cyderel.youyouai.presentation.presets.components.BackgroundGradient
import com.cyderel.youyouai.presentation.privacy.PrivacyPolicyActivity
import com.cyderel.youyouai.presentation.profile.components.DeveloperSettingsCard
import com.cyderel.youyouai.presentation.profile.components.ProfileHeader
import com.cyderel.youyouai.presentation.profile.components.ProfileSettingsCard
import com.cyderel.youyouai.presentation.profile.components.SubscriptionCard

/**
 * Draws the profile screen inside a box: header, subscription card (a spinner while it loads),
 * the beta request status, the settings card, the developer card for developer accounts and the
 * version section.
 */
internal class ProfileContentLambda(
    private val info: BetaAccessInfo?,
    private val context: Context,
    private val onAction: () -> Unit,
    private val onScreenshotCleanup: () -> Unit,
    private val preferences: YouYouPreferences,
    private val onAction1: () -> Unit,
    private val onAction2: () -> Unit,
    private val spacing: Dp,
    private val nameState: State<String>,
    private val idState: State<String>,
    private val phoneState: State<String>,
    private val loadingState: State<Boolean>,
    private val subscriptionState: State<SubscriptionInfo?>,
    private val upgradeState: MutableState<Boolean>,
    private val settingsDialogState: MutableState<Boolean>,
    private val developerState: State<Boolean>,
    private val firstToggleState: MutableState<Boolean>,
    private val secondToggleState: MutableState<Boolean>,
    private val thirdToggleState: MutableState<Boolean>,
    private val versionState: State<String?>,
    private val devValueState: State<String?>,
    private val devFlag: Boolean,
    private val firstPrefsState: MutableState<TextFieldValue>,
    private val secondPrefsState: MutableState<String?>,
    private val thirdPrefsState: MutableState<Boolean>,
    private val betaUiState: BetaRequestUiState,
    private val onBetaAction: () -> Unit,
    private val screenshotStats: State<String?>,
) : @Composable (BoxScope) -> Unit {

    @Composable
    override fun invoke(boxScope: BoxScope) {
        // Outer box filling the whole screen
        Box(modifier = Modifier.fillMaxSize()) {
            // The gradient is emitted before the column, so the box draws it underneath the
            // content.
            BackgroundGradient()

            // Vertically scrollable column with the profile content. The column starts at the
            // top; with the vertical scroll modifier, content taller than the screen scrolls
            // instead of being cut off.
            Column(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
                ProfileHeader(nameState.value, idState.value, phoneState.value)
                Spacer(Modifier.height(20.dp))
                if (loadingState.value) {
                    // Centered progress indicator while loading
                    Box(
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp).height(120.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(32.dp),
                            color = MaterialTheme.colorScheme.primary
                        )
                    }
                } else {
                    // A missing subscription counts as inactive, as does a null info for beta access.
                    val subscription = subscriptionState.value
                    val subscriptionActive = subscription != null && subscription.isActive
                    val betaActive = info != null && info.isActive
                    val planName = subscription?.planName
                    val expiresAt = subscription?.expiresAt
                    // Whole days left until the subscription expires, never negative
                    val remainingDays: Int? = if (expiresAt != null) {
                        // Division truncates toward zero. For example, 36 hours left is 129,600,000 /
                        // 86,400,000 = 1 day. A time already past gives 0, while a missing expiry
                        // stays null, so "expired" and "no expiry" remain distinct.
                        val remaining = expiresAt.toLong() - System.currentTimeMillis()
                        if (remaining > 0L) (remaining / 86400000).toInt() else 0
                    } else {
                        null
                    }
                    // Rebuilt only when the context instance changes; otherwise the card receives the
                    // same callback instance.
                    val subscriptionAction = remember(context) {
                        { context.startActivity(Intent(context, PurchaseActivity::class.java)) }
                    }
                    // The card's action for internal testers opens the beta application sheet.
                    val upgradeAction = remember { { upgradeState.value = true } }
                    SubscriptionCard(
                        modifier = Modifier.padding(horizontal = 16.dp),
                        isInternalTester = betaActive,
                        isSubscribed = subscriptionActive,
                        planName = planName,
                        daysLeft = remainingDays,
                        onPrimaryClick = subscriptionAction,
                        onSecondaryClick = upgradeAction
                    )
                }

                val f = 16.dp
                if (betaUiState.statusMessage != null) {
                    Spacer(Modifier.height(f))
                    BetaStatusSection(betaUiState, onBetaAction, Modifier.padding(horizontal = f))
                }
                Spacer(Modifier.height(f))
                // Each callback compares context against its own slot.
                val accountAction = remember(context) {
                    { startActivityByName(context, "com.cyderel.youyouai.presentation.account.AccountManagementActivity") }
                }
                val feedbackAction = remember(context) {
                    { context.startActivity(Intent(context, FeedbackActivity::class.java)) }
                }
                val termsAction = remember(context) {
                    { context.startActivity(Intent(context, PrivacyPolicyActivity::class.java)) }
                }
                // Like the upgrade action, this is created once and keeps the first
                // settingsDialogState instance.
                val settingsDialogAction = remember { { settingsDialogState.value = true } }
                ProfileSettingsCard(
                    onKeyboardSettings = onAction,
                    onScreenshotCleanup = onScreenshotCleanup,
                    screenshotStats = screenshotStats.value,
                    onAccountManagement = accountAction,
                    onFeedback = feedbackAction,
                    onTerms = termsAction,
                    onLogout = settingsDialogAction
                )
                // The developer section is composed only while developerState is true.
                if (developerState.value) {
                    Spacer(Modifier.height(f))
                    val prefs = preferences
                    // Every toggle and preference callback captures prefs and context. Each is rebuilt
                    // when either instance changes, so no callback keeps an old one.
                    val onFirstToggle = remember(prefs, context) {
                        ProfileFragmentKtExternalSyntheticLambda20(prefs, context, firstToggleState, 1)
                    }
                    val onSecondToggle = remember(prefs, context) {
                        ProfileFragmentKtExternalSyntheticLambda20(prefs, context, secondToggleState, 2)
                    }
                    val onThirdToggle = remember(prefs, context) {
                        ProfileFragmentKtExternalSyntheticLambda20(prefs, context, thirdToggleState, 0)
                    }
                    // Opens the API address dialog with the stored override (empty when there is
                    // none) and no error.
                    val prefsStatesAction = remember(prefs) {
                        {
                            // A null customApiUrl leaves the field empty.
                            firstPrefsState.value = TextFieldValue(prefs.customApiUrl ?: "")
                            secondPrefsState.value = null
                            thirdPrefsState.value = true
                        }
                    }
                    val firstPrefsAction = remember(prefs, context) {
                        ProfileFragmentKtExternalSyntheticLambda22(prefs, context, 0)
                    }
                    // Opens the activity center at the address in devValueState (blank: its
                    // default page).
                    val devValueAction = remember(context) {
                        {
                            context.startActivity(
                                ActivityCenterActivity.createIntent(context, devValueState.value.orEmpty())
                            )
                        }
                    }
                    val secondPrefsAction = remember(prefs, context) {
                        BridgeTestAction(prefs, context)
                    }
                    val thirdPrefsAction = remember(prefs, context) {
                        ProfileFragmentKtExternalSyntheticLambda22(prefs, context, 2)
                    }
                    DeveloperSettingsCard(
                        modifier = Modifier.padding(horizontal = f),
                        useTemplateReply = firstToggleState.value,
                        friendsEnabled = secondToggleState.value,
                        deepThinking = thirdToggleState.value,
                        customApiUrl = versionState.value.orEmpty(),
                        onUseTemplateReplyChange = onFirstToggle,
                        onFriendsChange = onSecondToggle,
                        onDeepThinkingChange = onThirdToggle,
                        onCustomApiClick = prefsStatesAction,
                        onCopyToken = firstPrefsAction,
                        onKeyboardSettings = onAction1,
                        onVirtualKeyboardSettings = onAction2,
                        onH5Activity = devValueAction,
                        h5Subtitle = devValueState.value,
                        onJsBridgeTest = secondPrefsAction,
                        onRestartOnboarding = thirdPrefsAction,
                        onboardingEnabled = devFlag
                    )
                }

                Spacer(Modifier.height(f))
                // The version and build shown are the literals here, formatted into the string
                // resources; they do not change unless edited.
                VersionInfoSection(
                    stringResource(R.string.profile_version_label, "1.0.0"),
                    stringResource(R.string.profile_build_label, 107),
                )
                // The bottom gap comes from the caller's spacing; the earlier gaps are fixed at 20 and
                // 16.
                Spacer(Modifier.height(spacing))
            }
        }
    }
}

/**
 * Starts an activity of this app named by class, for screens not in this build yet.
 */
internal fun startActivityByName(context: Context, className: String) {
    context.startActivity(Intent().setClassName(context, className))
}
