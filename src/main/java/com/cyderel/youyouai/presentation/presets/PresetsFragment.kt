/*
 * Shows the preset selection screen. It observes the view model's LiveData for presets, selection,
 * loading, refresh and scene filter, renders the presets as a two-column selectable grid, and
 * sends selection, scene and refresh actions back to the view model. It also tracks whether the
 * app's input method is enabled and selected and whether photo reading is granted. These flags are
 * re-checked on resume, on pause and on input-method-change broadcasts, and each missing one adds
 * a banner stacked over the bottom of the screen. A refused toggle opens a limit dialog, and a
 * snackbar hint appears after loading while nothing is selected.
 */
package com.cyderel.youyouai.presentation.presets

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Keyboard
import androidx.compose.material.icons.filled.Photo
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.cyderel.youyouai.R
import com.cyderel.youyouai.data.network.PresetData
import com.cyderel.youyouai.presentation.presets.components.BackgroundGradient
import com.cyderel.youyouai.presentation.presets.components.HeaderSection
import com.cyderel.youyouai.presentation.presets.components.PermissionAlertBanner
import com.cyderel.youyouai.presentation.presets.components.PermissionAlertBannerData
import com.cyderel.youyouai.presentation.presets.components.PermissionAlertBannerDefaults
import com.cyderel.youyouai.presentation.presets.components.PresetGridCard
import com.cyderel.youyouai.presentation.presets.components.SceneFilterChips
import com.cyderel.youyouai.utils.InputMethodUtil
import kotlinx.coroutines.delay

/**
 * Centered placeholder shown when the filtered preset list is empty after loading; the caller
 * supplies its alignment through the modifier.
 */
@Composable
fun EmptyStateView(modifier: Modifier) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(
            painter = painterResource(id = R.drawable.ic_ios_empty_presets),
            contentDescription = null,
            modifier = Modifier.size(80.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.5f)
        )
        Spacer(Modifier.height(16.dp))
        Text(
            text = "暂无人设数据",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 16.sp
        )
    }
}

/**
 * Composes the whole screen. bottomPadding is space reserved at the bottom and is added to the
 * grid's content padding, the snackbar and the banner stack so none sit under it. onPresetClick
 * fires on a card click, separately from selection toggling, and onBack fires from the header.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PresetsScreen(
    viewModel: PresetsViewModel,
    onPresetClick: (PresetData) -> Unit = {},
    onBack: () -> Unit = {},
    bottomPadding: Dp
) {
    // Initial values cover the time before each LiveData emits, so the first frame is an empty,
    // not-loading screen with no selection.
    val presets by viewModel.presets.observeAsState(emptyList())
    val allPresets by viewModel.allPresets.observeAsState(emptyList())
    val selectedIds by viewModel.selectedIds.observeAsState(emptySet())
    val isLoading by viewModel.isLoading.observeAsState(false)
    val isRefreshing by viewModel.isRefreshing.observeAsState(false)
    val errorMessage by viewModel.errorMessage.observeAsState()
    val scenes by viewModel.scenes.observeAsState(emptyList())
    val selectedScene by viewModel.selectedScene.observeAsState("")
    // These remembered values survive recomposition but reset when the screen leaves composition.
    var showCapacityLimitDialog by remember { mutableStateOf(false) }
    val snackbarHostState = remember { SnackbarHostState() }
    // Keeps the empty-selection snackbar to one showing per empty period instead of one on every
    // change of isLoading.
    var hasShownEmptyHint by remember { mutableStateOf(false) }
    val context = LocalContext.current
    // Example: with bottomPadding 56.dp, the grid's last row can scroll 152.dp above the bottom
    // edge, clear of the banner stack and the reserved area.
    val gridBottomPadding = 96.dp + bottomPadding
    val lifecycleOwner = LocalLifecycleOwner.current
    // Read synchronously at first composition; refreshPermissionStates updates them later.
    var imeEnabled by remember { mutableStateOf(InputMethodUtil.isEnabled()) }
    var imeSelected by remember { mutableStateOf(InputMethodUtil.isSelected()) }
    // On Android 13 (TIRAMISU) and newer this checks READ_MEDIA_IMAGES, below that
    // READ_EXTERNAL_STORAGE, which is the same permission the photo banner requests.
    var photoPermissionGranted by remember {
        mutableStateOf(
            ContextCompat.checkSelfPermission(
                context,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    Manifest.permission.READ_MEDIA_IMAGES
                } else {
                    Manifest.permission.READ_EXTERNAL_STORAGE
                }
            ) == PackageManager.PERMISSION_GRANTED
        )
    }

    // Re-reads all three flags. Writing the mutable states triggers recomposition, and because the
    // flags are keys of the remember below, allBanners is rebuilt. Called from the lifecycle
    // observer, the broadcast receiver and once after first composition.
    fun refreshPermissionStates() {
        imeEnabled = InputMethodUtil.isEnabled()
        imeSelected = InputMethodUtil.isSelected()
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_MEDIA_IMAGES
        } else {
            Manifest.permission.READ_EXTERNAL_STORAGE
        }
        photoPermissionGranted =
            ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

    // Coming back from system settings or a permission dialog resumes the host lifecycle, so
    // ON_RESUME picks up changes made there. The observer is removed on dispose so no callbacks
    // arrive after the screen leaves.
    DisposableEffect(lifecycleOwner, context) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME || event == Lifecycle.Event.ON_PAUSE) {
                refreshPermissionStates()
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
    // ACTION_INPUT_METHOD_CHANGED is sent when the default input method changes, so imeSelected
    // updates without waiting for a resume. The receiver is unregistered on dispose and registered
    // again if context changes.
    DisposableEffect(context) {
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(ctx: Context?, intent: Intent?) {
                refreshPermissionStates()
            }
        }
        context.registerReceiver(receiver, IntentFilter(Intent.ACTION_INPUT_METHOD_CHANGED))
        onDispose { context.unregisterReceiver(receiver) }
    }
    // Runs once after first composition and catches changes made between the remember initializers
    // and this effect.
    LaunchedEffect(Unit) {
        refreshPermissionStates()
    }

    // Keyed on Unit, so it runs once per entry into composition and not on recomposition; later
    // reloads come from pull-to-refresh through viewModel.refresh.
    LaunchedEffect(Unit) {
        viewModel.loadPresets(false)
    }
    LaunchedEffect(errorMessage) {
        errorMessage?.let { }
    }

    // Hint once after loading when nothing is selected; reset once a selection exists
    LaunchedEffect(selectedIds, isLoading) {
        // If selectedIds or isLoading change during the delay or while the snackbar is waiting,
        // this coroutine is cancelled and restarted. Cancelling the suspended showSnackbar removes
        // the snackbar, and hasShownEmptyHint stays false.
        if (!isLoading && selectedIds.isEmpty() && !hasShownEmptyHint) {
            delay(500)
            snackbarHostState.showSnackbar(
                message = "请根据场景和使用情况选择心仪的人设，最多可以选择五个",
                actionLabel = "知道了",
                withDismissAction = true,
                duration = SnackbarDuration.Indefinite
            )
            // Reached only after showSnackbar returns, that is once the user taps the action or
            // the dismiss button, because the duration is Indefinite.
            hasShownEmptyHint = true
        }
        // Rearms the hint: selecting one preset and then deselecting it shows the snackbar again
        // 500 ms later.
        if (selectedIds.isNotEmpty()) {
            hasShownEmptyHint = false
        }
    }
    // Resolved here because remember's calculation lambda is not composable; passing them as keys
    // rebuilds the banners when resources change.
    val keyboardTitle = stringResource(R.string.banner_keyboard_title)
    val keyboardMessage = stringResource(R.string.banner_keyboard_message)
    val keyboardAction = stringResource(R.string.banner_keyboard_action)
    val photoTitle = stringResource(R.string.banner_photo_title)
    val photoMessage = stringResource(R.string.banner_photo_message)
    val photoAction = stringResource(R.string.banner_photo_action)

    // Every captured value is a key, so the banner list and the onAction lambdas that capture
    // context are rebuilt whenever a flag, a string or the context changes. The keyboard banner is
    // always listed before the photo banner.
    val allBanners = remember(
        imeEnabled, imeSelected, photoPermissionGranted,
        keyboardTitle, keyboardMessage, keyboardAction,
        photoTitle, photoMessage, photoAction,
        context
    ) {
        buildList {
            // One keyboard banner covers both cases: the app's input method is not enabled, or it
            // is enabled but not the selected one.
            if (!imeEnabled || !imeSelected) {
                add(
                    PermissionAlertBannerData(
                        title = keyboardTitle,
                        message = keyboardMessage,
                        actionText = keyboardAction,
                        icon = Icons.Filled.Keyboard,
                        containerColor = PermissionAlertBannerDefaults.keyboardBackground,
                        iconTint = PermissionAlertBannerDefaults.keyboardIconTint,
                        onAction = {
                            val intent = Intent(Settings.ACTION_INPUT_METHOD_SETTINGS).apply {
                                // With FLAG_ACTIVITY_NEW_TASK the settings screen can be started
                                // even when context is not an Activity.
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            }
                            context.startActivity(intent)
                        }
                    )
                )
            }
            if (!photoPermissionGranted) {
                add(
                    PermissionAlertBannerData(
                        title = photoTitle,
                        message = photoMessage,
                        actionText = photoAction,
                        icon = Icons.Filled.Photo,
                        containerColor = PermissionAlertBannerDefaults.photoBackground,
                        iconTint = PermissionAlertBannerDefaults.photoIconTint,
                        onAction = {
                            if (context is Activity) {
                                // Tapping only requests the permission when context is an Activity
                                // and otherwise does nothing. The result is not handled here: the
                                // permission dialog pauses and resumes the host, and the lifecycle
                                // observer then re-reads the grant.
                                val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                    Manifest.permission.READ_MEDIA_IMAGES
                                } else {
                                    Manifest.permission.READ_EXTERNAL_STORAGE
                                }
                                ActivityCompat.requestPermissions(context, arrayOf(permission), 1001)
                            }
                        }
                    )
                )
            }
        }
    }

    // Scaffold's content padding is ignored; offsets are applied by hand with Spacer heights and
    // bottomPadding.
    Scaffold(
        snackbarHost = {
            SnackbarHost(
                hostState = snackbarHostState,
                modifier = Modifier.padding(bottom = bottomPadding)
            )
        }
    ) { _ ->
        Box(modifier = Modifier.fillMaxSize()) {
            BackgroundGradient(modifier = Modifier.fillMaxSize())
            HeaderSection(onClick = onBack)
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                    .background(Color.Transparent),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Leaves room at the top for HeaderSection, which the Box draws beneath this
                // Column.
                Spacer(modifier = Modifier.height(92.dp))
                SceneFilterChips(
                    scenes = scenes,
                    selectedScene = selectedScene.ifEmpty { "全部" },
                    // The view model filters nothing for an empty scene, which the "全部" chip stands for.
                    onSceneSelected = { name -> viewModel.selectScene(if (name == "全部") "" else name) },
                    modifier = Modifier.fillMaxWidth()
                )
                Spacer(Modifier.height(16.dp))
                // weight(1f) gives the list area all the height that remains below the chips.
                Box(modifier = Modifier.fillMaxSize().weight(1f), contentAlignment = Alignment.TopStart) {
                    // isLoading hides the list completely, so the first load shows a spinner,
                    // while pull-to-refresh uses isRefreshing and keeps the grid visible. Because
                    // the empty check uses the filtered presets, a scene with no presets shows the
                    // empty view and offers no pull-to-refresh.
                    when {
                        isLoading -> {
                            CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                        }
                        presets.isEmpty() -> {
                            EmptyStateView(modifier = Modifier.align(Alignment.Center))
                        }
                        else -> {
                            PullToRefreshBox(
                                isRefreshing = isRefreshing,
                                onRefresh = { viewModel.refresh() },
                                modifier = Modifier.fillMaxSize()
                            ) {
                                LazyVerticalGrid(
                                    columns = GridCells.Fixed(2),
                                    modifier = Modifier.fillMaxSize(),
                                    contentPadding = PaddingValues(8.dp, 8.dp, 8.dp, gridBottomPadding),
                                    verticalArrangement = Arrangement.spacedBy(16.dp),
                                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                                ) {
                                    items(items = presets) { preset ->
                                        val isSelected = selectedIds.contains(preset.id)
                                        PresetGridCard(
                                            data = preset,
                                            selected = isSelected,
                                            onSelect = { _ ->
                                                if (!viewModel.togglePreset(preset)) {
                                                    showCapacityLimitDialog = true
                                                }
                                            },
                                            onClick = { onPresetClick(preset) }
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Drawn after the Column inside the same Box, so the banners overlay the grid 36.dp
            // above the reserved bottom area.
            if (allBanners.isNotEmpty()) {
                Column(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp)
                        .padding(bottom = bottomPadding + 36.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    allBanners.forEach { banner ->
                        PermissionAlertBanner(
                            data = banner,
                            modifier = Modifier.fillMaxWidth()
                        )
                    }
                }
            }

            // Both the confirm button and an outside dismissal clear the flag, so the dialog opens
            // again on the next refused toggle.
            if (showCapacityLimitDialog) {
                AlertDialog(
                    onDismissRequest = { showCapacityLimitDialog = false },
                    confirmButton = {
                        TextButton(onClick = { showCapacityLimitDialog = false }) {
                            Text(text = "知道了")
                        }
                    },
                    icon = { Icon(imageVector = Icons.Filled.Warning, contentDescription = null) },
                    title = { Text(text = "已达上限") },
                    text = { Text(text = "最多可以选择五个人设") }
                )
            }
        }
    }
}
