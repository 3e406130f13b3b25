/*
 * Draws the screenshot cleanup page from a ScreenshotCleanupUiState and passes taps to the view
 * model or to callbacks. ScreenshotCleanupScreen picks the body in a fixed order: permission
 * request, loading spinner, empty text, then ScreenshotGrid. Below the body it places
 * ScreenshotActionBar. Selection is the set of ids in the state: the grid's taps toggle one id,
 * and the bar's button toggles all of them. The only local state is whether the delete
 * confirmation is open. The dialog and the bar work from one list of selected items computed in
 * each composition.
 */
package com.cyderel.youyouai.presentation.screenshot

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.cyderel.youyouai.R

/**
 * The cleanup page: the screenshots the AI panel has sent that are still on the device, in a
 * grid to pick from, with the action bar below it. Without the media permission it shows only
 * the request for it. Deleting asks first; the confirmed items go to [onDeleteRequested], which
 * runs the system's delete request (an empty selection goes there too and gets a hint).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ScreenshotCleanupScreen(
    state: ScreenshotCleanupUiState,
    viewModel: ScreenshotCleanupViewModel,
    snackbarHostState: SnackbarHostState,
    onBack: () -> Unit,
    onRequestPermission: () -> Unit,
    onDeleteRequested: (List<ScreenshotItemUi>) -> Unit
) {
    // Kept with remember, not rememberSaveable, so an open dialog closes on a configuration
    // change.
    var showConfirm by remember { mutableStateOf(false) }
    // Only items still in the list count as selected, in list order. Items with ids 1, 2 and 3 and
    // selectedIds {2, 9} give one item, id 2.
    val selectedItems = state.items.filter { it.id in state.selectedIds }

    // The Scaffold's padding is passed into each body branch, so content clears the top bar and
    // the action bar.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.screenshot_cleanup_title)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        // The back arrow's description is fixed text, not a string resource.
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回")
                    }
                }
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
        bottomBar = {
            if (!state.permissionRequired && state.items.isNotEmpty()) {
                // The bar is hidden while the permission is missing or the list is empty, so
                // delete and select-all can only act on a shown grid. An empty selection skips the
                // dialog and goes straight to onDeleteRequested with an empty list.
                ScreenshotActionBar(
                    state = state,
                    onSelectAll = viewModel::toggleSelectAll,
                    onDelete = {
                        if (selectedItems.isEmpty()) onDeleteRequested(emptyList()) else showConfirm = true
                    }
                )
            }
        }
    ) { padding ->
        when {
            // The branch order matters. The permission check wins over everything. The spinner
            // appears only while loading with no items, so a reload keeps the existing grid on
            // screen.
            state.permissionRequired -> Column(
                modifier = Modifier.fillMaxSize().padding(padding).padding(32.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(stringResource(R.string.screenshot_cleanup_permission_hint), textAlign = TextAlign.Center)
                Spacer(Modifier.height(16.dp))
                // The request itself is left to onRequestPermission; this screen only offers the
                // button.
                Button(onClick = onRequestPermission) {
                    Text(stringResource(R.string.screenshot_cleanup_request_permission))
                }
            }
            // Centred in the area left inside the Scaffold's padding.
            state.isLoading && state.items.isEmpty() -> Box(Modifier.fillMaxSize().padding(padding), Alignment.Center) {
                CircularProgressIndicator()
            }
            // Reached only when loading has finished with no items.
            state.items.isEmpty() -> Box(Modifier.fillMaxSize().padding(padding), Alignment.Center) {
                Text(
                    stringResource(R.string.screenshot_cleanup_empty),
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
            else -> ScreenshotGrid(state.items, state.selectedIds, padding, viewModel::toggleSelection)
        }
    }

    // The dialog sits outside the Scaffold and shows whenever showConfirm is set. Its message is
    // formatted with the count of selected items.
    if (showConfirm) {
        ScreenshotConfirmDialog(
            title = stringResource(R.string.screenshot_cleanup_delete_confirm_title),
            message = stringResource(R.string.screenshot_cleanup_delete_confirm_message, selectedItems.size),
            onConfirm = {
                showConfirm = false
                onDeleteRequested(selectedItems)
            },
            onDismiss = { showConfirm = false }
        )
    }
}

/**
 * Three thumbnails a row, keyed by MediaStore id; a tap passes the item's id to [onToggle]. A
 * selected item has a primary-coloured frame and a tick.
 */
@Composable
fun ScreenshotGrid(
    items: List<ScreenshotItemUi>,
    selectedIds: Set<Long>,
    contentPadding: PaddingValues,
    onToggle: (Long) -> Unit
) {
    // Top and bottom padding add the Scaffold's insets to 8dp, while the sides use only 8dp. The
    // grid therefore clears both bars, and the gaps between cells are also 8dp.
    LazyVerticalGrid(
        columns = GridCells.Fixed(3),
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(
            start = 8.dp, end = 8.dp,
            top = contentPadding.calculateTopPadding() + 8.dp,
            bottom = contentPadding.calculateBottomPadding() + 8.dp
        ),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Keying by id lets Compose keep each cell's state with its item when items before it are
        // removed.
        items(items, key = { it.id }) { item ->
            val selected = item.id in selectedIds
            val shape = RoundedCornerShape(8.dp)
            // Modifier order matters here. clip comes before background, so the grey fill is
            // rounded. clickable comes after clip, so the ripple stays inside the corners. An
            // unselected cell gets a zero-width transparent border, so its frame does not change
            // size.
            Box(
                modifier = Modifier
                    .aspectRatio(9f / 16f)
                    .clip(shape)
                    .background(MaterialTheme.colorScheme.surfaceVariant)
                    .border(
                        width = if (selected) 3.dp else 0.dp,
                        color = if (selected) MaterialTheme.colorScheme.primary else Color.Transparent,
                        shape = shape
                    )
                    .clickable { onToggle(item.id) }
            ) {
                // Crop fills the 9:16 cell, cutting off what does not fit, so every cell has the
                // same shape.
                AsyncImage(
                    model = item.uri,
                    contentDescription = item.displayName,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.fillMaxSize()
                )
                if (selected) {
                    // padding comes before size and background, so the white circle is exactly
                    // 22dp and sits 6dp from the top-right corner, behind the tick.
                    Icon(
                        Icons.Filled.CheckCircle,
                        contentDescription = "已选",
                        tint = MaterialTheme.colorScheme.primary,
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .padding(6.dp)
                            .size(22.dp)
                            .background(Color.White, CircleShape)
                    )
                }
            }
        }
    }
}

/**
 * The bar under the grid: how many are selected, select all (or none, when all are) and delete.
 */
@Composable
fun ScreenshotActionBar(
    state: ScreenshotCleanupUiState,
    onSelectAll: () -> Unit,
    onDelete: () -> Unit
) {
    // Compares counts only. Five items with five selected ids show "deselect all", and an empty
    // list never counts as all selected.
    val allSelected = state.items.isNotEmpty() && state.selectedIds.size == state.items.size
    // The shadow sets the bar apart from the grid scrolling under it.
    Surface(shadowElevation = 8.dp) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The weight gives the count text all the free width, pushing both buttons to the end.
            // The string gets the selected count first and then the total.
            Text(
                stringResource(R.string.screenshot_cleanup_selected, state.selectedIds.size, state.items.size),
                modifier = Modifier.weight(1f)
            )
            // The label follows allSelected, while the toggle itself is decided by whatever
            // onSelectAll does.
            TextButton(onClick = onSelectAll) {
                Text(
                    stringResource(
                        if (allSelected) R.string.screenshot_cleanup_deselect_all else R.string.screenshot_cleanup_select_all
                    )
                )
            }
            // Uses the theme's error colour to mark the delete as destructive.
            Button(
                onClick = onDelete,
                colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error)
            ) {
                Text(stringResource(R.string.screenshot_cleanup_delete))
            }
        }
    }
}

/** Asks before deleting: [onConfirm] deletes, [onDismiss] (cancel or outside) keeps everything. */
@Composable
fun ScreenshotConfirmDialog(
    title: String,
    message: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
) {
    // onDismissRequest covers the back key and taps outside the dialog.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = { Text(message) },
        confirmButton = {
            TextButton(onClick = onConfirm) {
                // The confirm label uses the error colour, like the delete button in the bar.
                Text(stringResource(R.string.screenshot_cleanup_confirm_delete), color = MaterialTheme.colorScheme.error)
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(R.string.screenshot_cleanup_cancel)) }
        }
    )
}
