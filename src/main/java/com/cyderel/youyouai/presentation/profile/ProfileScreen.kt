/*
 * Builds the profile page: user identity, subscription and beta status, screenshot-cleanup stats,
 * and settings and developer rows, with the API URL dialog, logout dialog and beta request sheet
 * composed alongside. ProfileScreen holds every value in remembered MutableStates and hands the
 * state objects themselves to helpers such as ProfileLoadLambda, the preference effects and
 * ProfileContentLambda, so a write from any of them recomposes the page. Loads run on each resume
 * through refresh and loadStats. The beta request status is turned by betaRequestUiState into a
 * message and a button, whose action either opens the sheet or sets the pending purchase flag.
 * betaAccessInfo turns the cached beta fields into expiry values that are passed to the content.
 */
package com.cyderel.youyouai.presentation.profile

import android.content.Intent
import android.text.format.Formatter
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LifecycleResumeEffect
import com.cyderel.youyouai.R
import com.cyderel.youyouai.data.local.ScreenshotRecordRepository
import com.cyderel.youyouai.data.local.YouYouPreferences
import com.cyderel.youyouai.data.model.SubscriptionInfo
import com.cyderel.youyouai.data.network.BetaRequestStatus
import com.cyderel.youyouai.data.network.BetaRequestStatusResponse
import com.cyderel.youyouai.data.repository.AuthRepository
import com.cyderel.youyouai.data.repository.BetaRequestRepository
import com.cyderel.youyouai.data.repository.SubscriptionRepository
import com.cyderel.youyouai.manager.AccessStatusManager
import com.cyderel.youyouai.presentation.screenshot.ScreenshotCleanupActivity
import java.time.OffsetDateTime
import kotlinx.coroutines.launch

/**
 * The profile page, shown by ProfileActivity and by the home screen's profile tab.
 *
 * It starts from the user fields cached in [preferences] and reloads user info, subscription,
 * beta request and internal-test status, access status and the screenshot-cleanup stats each time
 * it resumes; preference changes are copied into its state while it is shown.
 * [showSubscriptionDialog] opens the paywall once, [showBetaApplicationDialog] opens the beta
 * application sheet. The settings card's first row calls [onOpenSettings]; the developer card's
 * "Keyboard Settings" row calls [onNavigateToMainScreen] and its virtual keyboard row [onBack].
 * [bottomPadding] is the gap under the last section.
 */
@Composable
fun ProfileScreen(
    preferences: YouYouPreferences,
    onBack: () -> Unit,
    onOpenSettings: () -> Unit,
    onNavigateToMainScreen: () -> Unit,
    showSubscriptionDialog: Boolean = false,
    showBetaApplicationDialog: Boolean = false,
    bottomPadding: Dp = 0.dp,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The raw preference store behind YouYouPreferences. The initial user fields and the
    // onboarding_completed flag are read from it by key.
    val prefs = preferences.prefs
    // The repositories are remembered without keys, so each instance lasts for the whole
    // composition.
    val subscriptionRepository = remember { SubscriptionRepository(context) }
    val betaRequestRepository = remember { BetaRequestRepository(context) }
    val accessStatusManager = remember { AccessStatusManager.getInstance(context) }
    val authRepository = remember { AuthRepository(context) }
    val screenshotRepository = remember { ScreenshotRecordRepository.getInstance(context) }
    // Wraps the beta request repository and is handed to the sheet as its onSubmit.
    val submitBetaRequest = remember { SubmitBetaRequest(betaRequestRepository) }

    // 用户信息：先显示缓存，刷新后更新
    val userLegalName = remember { mutableStateOf(prefs.getString("user_name", null)) }
    val userNickname = remember { mutableStateOf(prefs.getString("user_nickname", null)) }
    val userId = remember { mutableStateOf(prefs.getString("user_id", null)) }
    val userPhone = remember { mutableStateOf(prefs.getString("user_phone", null)) }
    val isDevUser = remember { mutableStateOf(prefs.getBoolean("user_is_dev", false)) }
    val cachedBetaUser = remember { mutableStateOf(prefs.getBoolean("user_is_beta", false)) }
    val cachedBetaExpiresAt = remember { mutableStateOf(prefs.getString("user_beta_expires_at", null)) }
    val cachedAccessType = remember { mutableStateOf(prefs.getString("user_access_type", null)) }
    val isAuthenticated = remember { mutableStateOf(preferences.isAuthenticated()) }

    // 订阅与内测
    val isRefreshing = remember { mutableStateOf(false) }
    val subscriptionInfo = remember { mutableStateOf<SubscriptionInfo?>(null) }
    val betaStatus = remember { mutableStateOf<BetaRequestStatusResponse?>(null) }
    // This value can be null. betaRequestUiState treats null the same as false, so the button then
    // offers a subscription instead of the internal test.
    val internalTestOpen = remember { mutableStateOf(preferences.androidInternalTestOpen) }
    val betaStatusError = remember { mutableStateOf<String?>(null) }
    val internalStatusError = remember { mutableStateOf<String?>(null) }
    val isLoadingBetaStatus = remember { mutableStateOf(false) }
    val isLoadingInternalStatus = remember { mutableStateOf(false) }

    // 截图清理统计
    val screenshotLoading = remember { mutableStateOf(false) }
    // A count of 0 makes screenshotStats null, whatever the size is.
    val screenshotCount = remember { mutableIntStateOf(0) }
    val screenshotSize = remember { mutableLongStateOf(0L) }

    // 开发者设置
    val useSampleResponse = remember { mutableStateOf(false) }
    val contactsFeatureEnabled = remember { mutableStateOf(false) }
    val deepThinkingEnabled = remember { mutableStateOf(false) }
    // Seeded from the stored base URL. ApiUrlDialog receives this same state, so the developer
    // card shows a saved address at once.
    val currentApi = remember { mutableStateOf<String?>(preferences.apiBaseUrl) }
    val apiUrlInput = remember { mutableStateOf(TextFieldValue("")) }
    val apiUrlError = remember { mutableStateOf<String?>(null) }
    val activityCenterUrl = remember { mutableStateOf<String?>(null) }

    val showApiDialog = remember { mutableStateOf(false) }
    val showLogoutDialog = remember { mutableStateOf(false) }
    // Seeded once from the parameter. remember has no key, so a later true from the caller does
    // not reopen the sheet.
    val showBetaSheet = remember { mutableStateOf(showBetaApplicationDialog) }
    // Set by ShowPurchaseLaunchEffect or by the SUBSCRIBE action. LaunchPurchaseEffect is keyed on
    // it below.
    val pendingPurchaseLaunch = remember { mutableStateOf(false) }

    // Built once with every state it fills. It is called on each resume, the first one included.
    val refresh = remember {
        ProfileLoadLambda(
            scope, subscriptionRepository, preferences, isRefreshing, subscriptionInfo, betaStatus,
            internalTestOpen, betaStatusError, internalStatusError, isLoadingBetaStatus,
            isLoadingInternalStatus, betaRequestRepository, accessStatusManager, authRepository,
            userLegalName, userNickname, userId, userPhone, isDevUser, cachedBetaUser,
            cachedBetaExpiresAt, cachedAccessType
        )
    }
    // Launched on the composition's coroutine scope, so the load is cancelled when ProfileScreen
    // leaves composition.
    val loadStats: () -> Unit = remember {
        {
            scope.launch {
                loadScreenshotStats(screenshotLoading, screenshotRepository, screenshotCount, screenshotSize)
            }
        }
    }
    // Refreshed every time the page resumes, the first time included.
    LifecycleResumeEffect(Unit) {
        refresh()
        loadStats()
        // Nothing is undone on pause, so loads already started keep running until the scope is
        // cancelled.
        onPauseOrDispose { }
    }
    // Both preference effects are keyed on the preferences instance. A new instance disposes each
    // effect and registers it again with the same states.
    DisposableEffect(preferences) {
        ProfilePrefsDisposableEffect(
            preferences, userLegalName, userNickname, userId, userPhone, isDevUser, cachedBetaUser,
            cachedBetaExpiresAt, cachedAccessType, currentApi, apiUrlInput, activityCenterUrl,
            contactsFeatureEnabled, useSampleResponse, deepThinkingEnabled
        ).invoke(this)
    }
    DisposableEffect(preferences) {
        PreferencesListenerEffect(
            preferences, cachedBetaUser, cachedBetaExpiresAt, cachedAccessType, isAuthenticated, internalTestOpen
        ).invoke(this)
    }
    // Keyed on the dev flag. When a refresh flips isDevUser, the developer settings are reloaded
    // into their states.
    LaunchedEffect(isDevUser.value) {
        LoadPreferencesEffect(
            preferences, isDevUser, useSampleResponse, contactsFeatureEnabled, deepThinkingEnabled,
            currentApi, apiUrlInput, apiUrlError, activityCenterUrl
        ).invoke()
    }
    // Keyed on the parameter, so the effect runs on the first composition and again each time the
    // caller changes the value.
    LaunchedEffect(showSubscriptionDialog) {
        ShowPurchaseLaunchEffect(showSubscriptionDialog, pendingPurchaseLaunch).invoke()
    }
    // Runs on every change of the flag, both when it is set and when it is cleared.
    LaunchedEffect(pendingPurchaseLaunch.value) {
        LaunchPurchaseEffect(pendingPurchaseLaunch, context).invoke()
    }
    // Opening the sheet re-reads the request status, so the submit button follows it.
    LaunchedEffect(showBetaSheet.value) {
        // The key also changes when the sheet closes. This check skips the reload in that case.
        if (showBetaSheet.value) {
            RefreshBetaDataEffect(
                preferences, scope, betaStatus, internalTestOpen, betaStatusError, internalStatusError,
                isLoadingBetaStatus, isLoadingInternalStatus, betaRequestRepository
            ).invoke()
        }
    }

    // Coming back from the cleanup screen reloads the stats.
    val cleanupLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // The result is ignored, so any return from the cleanup screen reloads the stats.
        loadStats()
    }
    // Remembered per context. Each tap launches the cleanup screen through the launcher, so its
    // return reaches the callback above.
    val onScreenshotCleanup = remember(context) {
        {
            cleanupLauncher.launch(
                Intent(context, ScreenshotCleanupActivity::class.java)
            )
        }
    }

    // The cleanup row's value: how many used screenshots are still on the device and their size.
    val screenshotStats = remember {
        // Recomputed only when the count or size state changes. For a count of 5, the string
        // resource gets 5 and the short, formatted size; for a count of 0, the value is null. The
        // context is the one from the first composition, because remember has no key.
        derivedStateOf {
            if (screenshotCount.intValue == 0) null
            else context.getString(
                R.string.screenshot_cleanup_stats, screenshotCount.intValue,
                Formatter.formatShortFileSize(context, screenshotSize.longValue)
            )
        }
    }
    // The nickname wins over the legal name. When both are null, the page shows an empty name.
    val nameState = remember { derivedStateOf { userNickname.value ?: userLegalName.value ?: "" } }
    val idState = remember { derivedStateOf { userId.value ?: "" } }
    val phoneState = remember { derivedStateOf { userPhone.value ?: "" } }
    // Not remembered, so it is recomputed on every recomposition against the current clock.
    val info = betaAccessInfo(cachedBetaUser.value, cachedBetaExpiresAt.value)
    val betaUiState = betaRequestUiState(
        betaStatus.value, internalTestOpen.value, isLoadingBetaStatus.value, betaStatusError.value,
        info.isActive
    )
    // A new lambda is made on each composition, reading the betaUiState of that composition.
    val onBetaAction = {
        when (betaUiState.buttonAction) {
            BetaButtonAction.APPLY_INTERNAL_TEST -> showBetaSheet.value = true
            BetaButtonAction.SUBSCRIBE -> pendingPurchaseLaunch.value = true
            // A null action makes the tap do nothing.
            null -> Unit
        }
    }

    Box(modifier = Modifier.fillMaxSize()) {
        // The states are passed as objects, so the content reads their current values. The
        // onboarding flag is a plain read from prefs, so a change to it shows only when something
        // else recomposes this screen.
        ProfileContentLambda(
            info, context, onOpenSettings, onScreenshotCleanup, preferences, onNavigateToMainScreen,
            onBack, bottomPadding, nameState, idState, phoneState, isRefreshing, subscriptionInfo,
            showBetaSheet, showLogoutDialog, isDevUser, useSampleResponse, contactsFeatureEnabled,
            deepThinkingEnabled, currentApi, activityCenterUrl,
            prefs.getBoolean("onboarding_completed", false), apiUrlInput, apiUrlError, showApiDialog,
            betaUiState, onBetaAction, screenshotStats
        ).invoke(this)
    }

    if (showApiDialog.value) {
        // Shares the current-address, input, error and activity-center states with the developer
        // card, so a save shows there without a reload.
        ApiUrlDialog(preferences, showApiDialog, currentApi, apiUrlInput, apiUrlError, activityCenterUrl)
    }
    if (showLogoutDialog.value) {
        LogoutDialog(preferences, showLogoutDialog)
    }
    if (showBetaSheet.value) {
        // submitEnabled is false only when a loaded status says no new request may be sent. A null
        // status, for example before the first load, leaves the button enabled.
        BetaRequestSheet(
            submitEnabled = betaStatus.value?.canSubmitNewRequest != false,
            onDismiss = { showBetaSheet.value = false },
            onSubmit = { reason, source -> submitBetaRequest(reason, source) },
            onSubmitted = {
                // The status is read again at once, so the page shows the pending request.
                refreshBetaData(
                    preferences, scope, betaStatus, internalTestOpen, betaStatusError, internalStatusError,
                    isLoadingBetaStatus, isLoadingInternalStatus, betaRequestRepository, true
                )
                showBetaSheet.value = false
            }
        )
    }
}

/**
 * The version section at the bottom of the profile page.
 */
@Composable
fun VersionInfoSection(version: String, build: String, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(2.dp)
    ) {
        Text(version, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        Text(build, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

/**
 * The beta request status under the subscription card, with its button when there is one.
 */
@Composable
internal fun BetaStatusSection(uiState: BetaRequestUiState, onAction: () -> Unit, modifier: Modifier = Modifier) {
    // The container is plain white rather than a theme colour.
    Card(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The weight makes the message column take the remaining width, which keeps the button
            // at the row's end.
            Column(modifier = Modifier.weight(1f)) {
                // A null message renders as an empty line, so the row keeps its height.
                Text(
                    text = uiState.statusMessage.orEmpty(),
                    style = MaterialTheme.typography.bodyMedium,
                    color = when (uiState.statusMessageType) {
                        // With the types set by betaRequestUiState, a rejection is shown in the
                        // error colour, an approval in primary, and a pending or missing status in
                        // onSurface.
                        BetaStatusMessageType.ERROR -> MaterialTheme.colorScheme.error
                        BetaStatusMessageType.SUCCESS -> MaterialTheme.colorScheme.primary
                        else -> MaterialTheme.colorScheme.onSurface
                    }
                )
                // The status-load error is shown under the message, in addition to it.
                uiState.errorMessage?.let {
                    Text(it, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.error)
                }
            }
            // betaRequestUiState always sets a label, so for that state showButton alone decides
            // whether the button appears.
            if (uiState.showButton && uiState.buttonLabel != null) {
                // Disabled while the status is loading.
                TextButton(onClick = onAction, enabled = uiState.buttonEnabled) {
                    BetaRequestButtonLabel(uiState.buttonLabel, uiState, MaterialTheme.typography.labelLarge)
                }
            }
        }
    }
}

/**
 * Label text coloured by whether the button is enabled.
 */
@Composable
internal fun BetaRequestButtonLabel(title: String, uiState: BetaRequestUiState, style: TextStyle) {
    // The explicit colour replaces the button's content colour: primary when enabled,
    // onSurfaceVariant when disabled.
    Text(
        text = title,
        color = if (uiState.buttonEnabled) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant,
        style = style
    )
}

/**
 * What the beta status section shows for a request [status]: a pending, approved or rejected
 * request gets a message; a user who may send a new request gets a button, to apply while the
 * Android internal test is open and to subscribe otherwise.
 */
internal fun betaRequestUiState(
    status: BetaRequestStatusResponse?,
    internalTestOpen: Boolean?,
    isLoading: Boolean,
    error: String?,
    isBetaActive: Boolean,
): BetaRequestUiState {
    // The message comes only from the request's status. A missing status gives no message with
    // type INFO.
    val (message, type) = when (status?.status) {
        BetaRequestStatus.PENDING -> "内测申请审核中" to BetaStatusMessageType.INFO
        BetaRequestStatus.APPROVED -> "内测申请已通过" to BetaStatusMessageType.SUCCESS
        // When the server gives a reject reason, it is appended after a colon; otherwise the plain
        // rejection text is used.
        BetaRequestStatus.REJECTED ->
            (status.rejectReason?.let { "内测申请未通过：$it" } ?: "内测申请未通过") to BetaStatusMessageType.ERROR
        null -> null to BetaStatusMessageType.INFO
    }
    // Only an explicit true opens the internal-test path. False and null both lead to the
    // subscribe action.
    val action = if (internalTestOpen == true) BetaButtonAction.APPLY_INTERNAL_TEST else BetaButtonAction.SUBSCRIBE
    // The button shows only when the user has no active beta access and a loaded status allows a
    // new request. For example, canSubmitNewRequest true, internalTestOpen null and an inactive
    // beta give a shown, subscribe-labelled button with action SUBSCRIBE, enabled unless loading.
    return BetaRequestUiState(
        isLoading = isLoading,
        showButton = !isBetaActive && status?.canSubmitNewRequest == true,
        buttonEnabled = !isLoading,
        statusMessage = message,
        statusMessageType = type,
        errorMessage = error,
        buttonLabel = if (action == BetaButtonAction.APPLY_INTERNAL_TEST) "申请内测" else "订阅会员",
        buttonAction = action
    )
}

/**
 * The beta entitlement cached from the server: active when the user is a beta user and the
 * expiry (ISO-8601) is missing, which makes it permanent, or still ahead.
 */
internal fun betaAccessInfo(isBetaUser: Boolean, expiresAt: String?): BetaAccessInfo {
    // An expiry that fails to parse becomes null, the same as a missing one, so a beta user with
    // it counts as active and permanent.
    val expiresAtMillis = expiresAt?.let { runCatching { OffsetDateTime.parse(it).toInstant().toEpochMilli() }.getOrNull() }
    val remaining = expiresAtMillis?.let { it - System.currentTimeMillis() }
    // Whole days, truncated. For example, 216,000,000 ms left divided by 86,400,000 gives 2. A
    // past expiry gives 0.
    val remainingDays = remaining?.let { if (it > 0L) (it / 86400000).toInt() else 0 }
    // isPermanent needs a beta user, but isExpiringSoon does not. With any parsed expiry of 3 days
    // or less, a past one included, it is true.
    return BetaAccessInfo(
        isBetaUser = isBetaUser,
        isActive = isBetaUser && (remaining == null || remaining > 0L),
        expiresAt = expiresAtMillis,
        remainingDays = remainingDays,
        isPermanent = isBetaUser && expiresAtMillis == null,
        isExpiringSoon = remainingDays != null && remainingDays <= 3
    )
}
