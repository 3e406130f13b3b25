/*
 * Renders the contacts list screen and the detail screen for one contact with Jetpack Compose.
 * Each screen turns view-model LiveData into Compose state through observeAsState and picks one
 * body state in a when chain. Every user action goes back as a view-model call or a navigation
 * callback. Dialog visibility and the text typed into dialogs live in remember state local to each
 * screen, so they reset when the screen leaves composition. The smaller composables (rows, cards,
 * avatars, tag pills, empty states) only draw what they are given and report clicks upward.
 */
package com.cyderel.youyouai.presentation.contacts

import android.util.Base64
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.material.icons.outlined.Circle
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.History
import androidx.compose.material.icons.outlined.MoreHoriz
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material.icons.outlined.Star
import androidx.compose.material.icons.outlined.StarOutline
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Divider
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.material3.pulltorefresh.pullToRefresh
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.SubcomposeAsyncImage
import com.cyderel.youyouai.R
import com.cyderel.youyouai.data.network.ContactEntity
import com.cyderel.youyouai.data.network.ContactHandle
import com.cyderel.youyouai.ui.main.CropImageActivity
import kotlinx.coroutines.launch

/**
 * Tag chip for the detail header card. It matches ContactTagPill except that its width cap is
 * 120.dp rather than 130.dp, and a longer tag is cut to one line with an ellipsis.
 */
@Composable
fun ContactTagPill1(text: String) {
    // widthIn comes after padding in the chain, so the cap limits the text inside the padding. The
    // chip can reach 120 + 2×8 = 136.dp wide in total.
    Text(
        text = text,
        modifier = Modifier
            .clip(RoundedCornerShape(8.dp))
            .background(Color(0xFFF1F3F6))
            .padding(horizontal = 8.dp, vertical = 4.dp)
            .widthIn(max = 120.dp),
        color = Color(0xFF4E5563),
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        style = androidx.compose.material3.MaterialTheme.typography.labelSmall
    )
}

/**
 * Top-level list screen. onLogin and onOpenContact hand navigation to the caller, and
 * bottomPadding is added below the Scaffold's own content padding.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ContactsScreen(
    viewModel: ContactsViewModel,
    bottomPadding: Dp,
    onLogin: () -> Unit,
    onOpenContact: (String) -> Unit
) {
    // Each observeAsState supplies the initial value used until the LiveData emits, so the first
    // frame sees empty lists and false flags. Because isLoggedIn and isLoading both start false,
    // the body can show the login prompt until real values arrive.
    val favorites by viewModel.favorites.observeAsState(emptyList())
    val others by viewModel.others.observeAsState(emptyList())
    // isLoading and isRefreshing both lead to LoadingState below; isRefreshing also drives the
    // pull indicator.
    val isLoading by viewModel.isLoading.observeAsState(false)
    val isRefreshing by viewModel.isRefreshing.observeAsState(false)
    val isLoadingMore by viewModel.isLoadingMore.observeAsState(false)
    // This has no initial value, so it is null, and no error card shows, until the LiveData holds
    // a message.
    val errorMessage by viewModel.errorMessage.observeAsState()
    val searchText by viewModel.searchText.observeAsState("")
    val searchHistory by viewModel.searchHistory.observeAsState(emptyList())
    val isLoggedIn by viewModel.isLoggedIn.observeAsState(false)
    val isCreating by viewModel.isCreating.observeAsState(false)
    val isSelectionMode by viewModel.selectionMode.observeAsState(false)
    // Ids of the rows ticked in selection mode. Its size drives the header count and the enable
    // rules for merge and delete.
    val selectedIds by viewModel.selectedIds.observeAsState(emptySet())
    val isMerging by viewModel.isMerging.observeAsState(false)
    val isDeleting by viewModel.isDeleting.observeAsState(false)
    // While this is true, the body shows nothing: its when branch yields Unit, leaving only the
    // pull indicator.
    val hasPendingSearch by viewModel.hasPendingSearch.observeAsState(false)
    // Decides between the list and the empty states. A contact in either list is enough, so a
    // screen with only favorites still counts as having contacts.
    val hasContacts = favorites.isNotEmpty() || others.isNotEmpty()

    // The pullToRefresh modifier and the indicator share this one state object, which is how a
    // drag moves the indicator.
    val pullRefreshState = rememberPullToRefreshState()

    // Dialog flags and typed names are local to this screen. Closing a dialog also clears its
    // name, so the next opening starts empty.
    var showCreateDialog by remember { mutableStateOf(false) }
    var newContactName by remember { mutableStateOf("") }
    var showMergeDialog by remember { mutableStateOf(false) }
    var mergeName by remember { mutableStateOf("") }
    var showDeleteConfirm by remember { mutableStateOf(false) }
    // Set by the search bar's focus callback. Together with blank search text it switches the body
    // to search history.
    var isSearchFocused by remember { mutableStateOf(false) }

    // The Scaffold is transparent, so the background behind it shows through. Its padding and
    // bottomPadding are both applied to the single Column.
    Scaffold(
        containerColor = Color.Transparent
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(bottom = bottomPadding)
        ) {
            // In selection mode the header shows a count and Cancel, Merge and Delete; otherwise
            // it shows the title image, an add button and a menu. Merge clears the previous name
            // before opening its dialog, and Delete only opens a confirmation. The view model is
            // called from those dialogs, not from the header.
            ContactsHeader(
                selectedCount = selectedIds.size,
                isMultiSelect = isSelectionMode,
                isCreating = isCreating,
                isMerging = isMerging,
                isDeleting = isDeleting,
                onAddContact = { showCreateDialog = true },
                onExitSelection = { viewModel.clearSelection() },
                onMergeSelected = {
                    mergeName = ""
                    showMergeDialog = true
                },
                onDeleteSelected = { showDeleteConfirm = true },
                onStartSelection = { viewModel.enterSelection(null) },
                onRefresh = { viewModel.refresh() },
                onSelectAll = { viewModel.selectAll() }
            )

            // Typing calls searchContacts(text) on every change and Clear sends an empty string.
            // The keyboard Search action calls searchContacts() with no argument.
            ContactsSearchBar(
                text = searchText,
                onTextChange = { viewModel.searchContacts(it) },
                onClear = { viewModel.searchContacts("") },
                onSearch = { viewModel.searchContacts() },
                onFocusChanged = { isSearchFocused = it }
            )

            // The error card sits above the body whatever branch the body picks. Retry refreshes
            // and the close icon clears the message.
            errorMessage?.let { message ->
                ContactsInlineError(
                    message = message,
                    onRetry = { viewModel.refresh() },
                    onDismiss = { viewModel.clearError() }
                )
            }

            Spacer(Modifier.height(14.dp))

            // pullToRefresh wraps every body state, so a pull can start a refresh from the empty,
            // login or history states too, not only from the list.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .pullToRefresh(isRefreshing, pullRefreshState, onRefresh = { viewModel.refresh() })
            ) {
                // The first matching branch wins, in this order: loading or refreshing, logged
                // out, focused blank search, pending search, search with no results, no contacts,
                // list. Example: when logged in and not loading, a focused bar with blank text
                // shows history even when contacts exist.
                when {
                    // A pull-to-refresh also swaps the list for this spinner until isRefreshing
                    // turns false, while the pull indicator spins above it.
                    isLoading || isRefreshing -> LoadingState()
                    // This is checked after loading, so a logged-out user sees the spinner first
                    // whenever isLoading is true.
                    !isLoggedIn -> NotLoggedInPrompt(onLogin)
                    // Tapping a history entry hands its string to applySearchHistory. This branch
                    // keeps showing until the bar loses focus or the search text becomes
                    // non-blank.
                    isSearchFocused && searchText.isBlank() -> SearchHistoryState(history = searchHistory) {
                        viewModel.applySearchHistory(it)
                    }
                    // Nothing is drawn here; only the pull indicator stays visible.
                    hasPendingSearch -> Unit
                    // A non-blank search with no results shows the no-match text. The add-contact
                    // prompt below is reached only when the search text is blank.
                    searchText.isNotBlank() && !hasContacts -> EmptySearchState()
                    !hasContacts -> EmptyContactsState { showCreateDialog = true }
                    else -> {
                        // The list takes all remaining height (weight 1f), so the load-more
                        // spinner below it stays pinned at the bottom instead of scrolling with
                        // the rows.
                        Column(Modifier.fillMaxSize()) {
                            Box(Modifier.weight(1f)) {
                                // Outside selection mode a tap opens the contact; inside it a tap
                                // toggles selection. A long press enters selection with that row's
                                // id.
                                ContactsSectionList(
                                    favorites = favorites,
                                    others = others,
                                    isSelectionMode = isSelectionMode,
                                    selectedIds = selectedIds,
                                    onOpenContact = onOpenContact,
                                    onEnterSelection = { viewModel.enterSelection(it) },
                                    onToggleSelect = { viewModel.toggleSelection(it) }
                                )
                            }
                            // The 18.dp load-more spinner takes space only while isLoadingMore is
                            // true.
                            if (isLoadingMore) {
                                Box(modifier = Modifier.fillMaxWidth().padding(8.dp), contentAlignment = Alignment.Center) {
                                    CircularProgressIndicator(modifier = Modifier.size(18.dp))
                                }
                            }
                        }
                    }
                }
                // Drawn last in the Box, so it sits above whichever body state is shown. It reads
                // isRefreshing and keeps spinning until the view model clears the flag.
                PullToRefreshDefaults.Indicator(
                    state = pullRefreshState,
                    isRefreshing = isRefreshing,
                    modifier = Modifier.align(Alignment.TopCenter)
                )
            }
        }
    }

    // Confirm is disabled while a create runs or the name is blank, so the trimmed name passed to
    // createContact is never empty. The dialog closes at once, without waiting for the result.
    if (showCreateDialog) {
        AlertDialog(
            onDismissRequest = {
                showCreateDialog = false
                newContactName = ""
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        viewModel.createContact(newContactName.trim())
                        showCreateDialog = false
                        newContactName = ""
                    },
                    enabled = !isCreating && newContactName.isNotBlank()
                ) { Text(stringResource(R.string.common_ok)) }
            },
            dismissButton = {
                TextButton(onClick = {
                    showCreateDialog = false
                    newContactName = ""
                }) {
                    Text(stringResource(R.string.cancel))
                }
            },
            title = { Text(stringResource(R.string.contacts_add)) },
            text = {
                OutlinedTextField(
                    value = newContactName,
                    onValueChange = { newContactName = it },
                    singleLine = true
                )
            }
        )
    }

    // Merges the ticked contacts under the typed name, trimmed first. Unlike the create dialog,
    // the confirm button is gated only on isMerging, not on the name. The dialog closes and clears
    // the name right after the call.
    if (showMergeDialog) {
        AlertDialog(
            onDismissRequest = {
                showMergeDialog = false
                mergeName = ""
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        viewModel.mergeSelected(mergeName.trim())
                        showMergeDialog = false
                        mergeName = ""
                    },
                    enabled = !isMerging
                ) { Text(stringResource(R.string.contacts_merge_confirm)) }
            },
            dismissButton = {
                TextButton(onClick = {
                    showMergeDialog = false
                    mergeName = ""
                }) {
                    Text(stringResource(R.string.cancel))
                }
            },
            title = { Text(stringResource(R.string.contacts_merge_confirm_title)) },
            text = {
                OutlinedTextField(
                    value = mergeName,
                    onValueChange = { mergeName = it },
                    singleLine = true
                )
            }
        )
    }

    // Deletes the selected contacts on confirm and closes at once. While isDeleting is true, both
    // this confirm button and the header's Delete stay disabled.
    if (showDeleteConfirm) {
        AlertDialog(
            onDismissRequest = { showDeleteConfirm = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        viewModel.deleteSelected()
                        showDeleteConfirm = false
                    },
                    enabled = !isDeleting
                ) { Text(stringResource(R.string.contacts_delete_confirm)) }
            },
            dismissButton = {
                TextButton(onClick = { showDeleteConfirm = false }) {
                    Text(stringResource(R.string.cancel))
                }
            },
            title = { Text(stringResource(R.string.contacts_delete_confirm_title)) },
            text = { Text(stringResource(R.string.contacts_delete_confirm_message)) }
        )
    }
}

/**
 * Holds no state except the menu flag. All actions leave through the callbacks, and the busy flags
 * only disable buttons.
 */
@Composable
fun ContactsHeader(
    selectedCount: Int,
    isMultiSelect: Boolean,
    isCreating: Boolean,
    isMerging: Boolean,
    isDeleting: Boolean,
    onAddContact: () -> Unit,
    onExitSelection: () -> Unit,
    onMergeSelected: () -> Unit,
    onDeleteSelected: () -> Unit,
    onStartSelection: () -> Unit,
    onRefresh: () -> Unit,
    onSelectAll: () -> Unit
) {
    // Only the non-selection layout opens this menu. The flag is remembered here, so the menu is
    // lost if the header leaves composition.
    var showMenu by remember { mutableStateOf(false) }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Selection layout. The count fills the format string; for example, 3 ticked rows pass 3.
        if (isMultiSelect) {
            Text(
                stringResource(R.string.contacts_multi_selected_format, selectedCount),
                modifier = Modifier.weight(1f),
                fontWeight = androidx.compose.ui.text.font.FontWeight.SemiBold,
                style = androidx.compose.material3.MaterialTheme.typography.titleMedium
            )
            TextButton(onClick = onExitSelection) { Text(stringResource(R.string.cancel)) }
            // Merge needs at least two ticked contacts, while Delete needs one. With 1 selected,
            // Merge is disabled and Delete is enabled.
            TextButton(onClick = onMergeSelected, enabled = selectedCount >= 2 && !isMerging) { Text(stringResource(R.string.contacts_merge_selected)) }
            TextButton(onClick = onDeleteSelected, enabled = selectedCount > 0 && !isDeleting) { Text(stringResource(R.string.contacts_delete_selected)) }
        } else {
            // The Box takes the free width, which pushes the two round buttons to the right. The
            // title image is centered in that space at a fixed 157×30.dp.
            Box(Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                Image(
                    painter = androidx.compose.ui.res.painterResource(id = R.drawable.contacts_header_title),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.Center)
                        .height(30.dp)
                        .width(157.dp),
                    contentScale = ContentScale.Fit
                )
            }
            // Both buttons sit on circular surfaces tinted with the theme surface color at alpha
            // 0.92.
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                Surface(
                    shape = CircleShape,
                    color = androidx.compose.material3.MaterialTheme.colorScheme.surface.copy(alpha = 0.92f)
                ) {
                    // Disabled while isCreating is true, so the create dialog cannot be reopened
                    // during a create.
                    IconButton(onClick = onAddContact, enabled = !isCreating) {
                        Icon(Icons.Outlined.Add, contentDescription = stringResource(R.string.contacts_add_contact))
                    }
                }
                Surface(
                    shape = CircleShape,
                    color = androidx.compose.material3.MaterialTheme.colorScheme.surface.copy(alpha = 0.92f)
                ) {
                    IconButton(onClick = { showMenu = true }) {
                        Icon(Icons.Outlined.MoreHoriz, contentDescription = stringResource(R.string.contacts_more_menu_desc))
                    }
                }
            }
            // Each item closes the menu before running its action, so the menu is already gone
            // when the action changes the header, for example when switching to selection mode.
            DropdownMenu(expanded = showMenu, onDismissRequest = { showMenu = false }) {
                // Passes null to enterSelection, whereas a long press on a row passes that row's
                // id.
                DropdownMenuItem(text = { Text(stringResource(R.string.contacts_multi_select)) }, onClick = { showMenu = false; onStartSelection() })
                DropdownMenuItem(text = { Text(stringResource(R.string.contacts_select_all)) }, onClick = { showMenu = false; onSelectAll() })
                DropdownMenuItem(text = { Text(stringResource(R.string.contacts_refresh)) }, onClick = { showMenu = false; onRefresh() })
            }
        }
    }
}

/**
 * Favorites come first under their own section header, then the others with no header. Both
 * sections share the same row layout and click rules.
 */
@Composable
fun ContactsSectionList(
    favorites: List<ContactEntity>,
    others: List<ContactEntity>,
    isSelectionMode: Boolean,
    selectedIds: Set<String>,
    onOpenContact: (String) -> Unit,
    onEnterSelection: (String?) -> Unit,
    onToggleSelect: (String) -> Unit
) {
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(bottom = 20.dp)
    ) {
        // The favorites header is skipped when there are no favorites. Its top gap is 10.dp when
        // others is empty and 20.dp otherwise.
        if (favorites.isNotEmpty()) {
            item {
                ContactsSectionHeader(text = stringResource(R.string.contacts_favorites), top = if (others.isEmpty()) 10.dp else 20.dp)
            }
            // Both sections key items by id in the same LazyColumn. An id must
            // therefore be unique across favorites and others together, or the list throws on a
            // duplicate key.
            items(favorites, key = { it.id }) { contact ->
                ContactRowCard(
                    contact = contact,
                    isSelected = contact.id in selectedIds,
                    isSelectionMode = isSelectionMode,
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 6.dp),
                    onClick = {
                        if (isSelectionMode) onToggleSelect(contact.id)
                        else onOpenContact(contact.id)
                    },
                    onLongClick = { onEnterSelection(contact.id) }
                )
            }
        }

        // Keyed by id like favorites, so each row's remembered interaction source stays with the
        // same contact when the list changes.
        items(others, key = { it.id }) { contact ->
            ContactRowCard(
                contact = contact,
                isSelected = contact.id in selectedIds,
                isSelectionMode = isSelectionMode,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 6.dp),
                onClick = {
                    if (isSelectionMode) onToggleSelect(contact.id)
                    else onOpenContact(contact.id)
                },
                onLongClick = { onEnterSelection(contact.id) }
            )
        }
    }
}

/**
 * Stateless text field: it shows the caller's value, so each keystroke appears only after it comes
 * back through onTextChange and the view model.
 */
@Composable
fun ContactsSearchBar(
    text: String,
    onTextChange: (String) -> Unit,
    onClear: () -> Unit,
    onSearch: () -> Unit,
    onFocusChanged: (Boolean) -> Unit
) {
    // The caller receives true when the field gains focus and false when it loses it.
    OutlinedTextField(
        value = text,
        onValueChange = onTextChange,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .onFocusChanged { onFocusChanged(it.isFocused) },
        placeholder = { Text(stringResource(R.string.contacts_search_hint)) },
        leadingIcon = { Icon(Icons.Outlined.Search, contentDescription = null) },
        trailingIcon = {
            if (text.isNotEmpty()) {
                // The clear icon exists only while the text is non-empty, so a field holding just
                // spaces still shows it.
                IconButton(onClick = onClear) { Icon(Icons.Outlined.Close, contentDescription = null) }
            }
        },
        singleLine = true,
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
        keyboardActions = KeyboardActions(onSearch = { onSearch() }),
        shape = RoundedCornerShape(12.dp),
        colors = OutlinedTextFieldDefaults.colors(
            focusedContainerColor = Color.White.copy(alpha = 0.94f),
            unfocusedContainerColor = Color.White.copy(alpha = 0.92f),
            focusedBorderColor = Color(0xFFCFD3DC),
            unfocusedBorderColor = Color(0xFFDBDEE5)
        )
    )
}

/**
 * Section label whose top gap the caller chooses; ContactsSectionList passes 10.dp or 20.dp.
 */
@Composable
fun ContactsSectionHeader(text: String, top: Dp) {
    Text(
        text = text,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .padding(top = top),
        color = androidx.compose.material3.MaterialTheme.colorScheme.onSurfaceVariant,
        style = androidx.compose.material3.MaterialTheme.typography.labelMedium
    )
}

/**
 * One contact row. Tags come from the profile metadata; when there are none, the distinct platform
 * names of the handles show in their place. At most two of either are drawn.
 */
@OptIn(ExperimentalFoundationApi::class, ExperimentalLayoutApi::class)
@Composable
fun ContactRowCard(
    contact: ContactEntity,
    isSelected: Boolean,
    isSelectionMode: Boolean,
    modifier: Modifier,
    onClick: () -> Unit,
    onLongClick: () -> Unit
) {
    // Blank tags are dropped. A missing profile or tag list gives an empty list rather than null.
    val tags = contact.profileMetadata?.tags?.filter { it.isNotBlank() }.orEmpty()
    // Example: platforms [x, null, x, " ", y] become [x, x, " ", y] after mapNotNull, [x, x, y]
    // after the blank filter and [x, y] after distinct.
    val platforms = contact.handles?.mapNotNull { it.platform }?.filter { it.isNotBlank() }?.distinct().orEmpty()
    // Tags take priority: a single non-blank tag hides every platform name.
    val displayTags = if (tags.isNotEmpty()) tags else platforms
    // Remembered per row, so combinedClickable keeps one interaction source across recompositions.
    // indication = null means no ripple is drawn on press.
    val interaction = remember { MutableInteractionSource() }
    ElevatedCard(
        modifier = modifier
            .fillMaxWidth()
            .combinedClickable(
                interactionSource = interaction,
                indication = null,
                onLongClick = onLongClick,
                onClick = onClick
            ),
        shape = RoundedCornerShape(12.dp)
    ) {
        Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            // The row uses a 48.dp avatar; ContactAvatar handles the image and the initial
            // fallback.
            ContactAvatar(
                name = contact.displayName,
                imageUrl = contact.avatarImg,
                size = 48.dp
            )
            Spacer(modifier = Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                Text(contact.displayName, fontWeight = androidx.compose.ui.text.font.FontWeight.Medium)
                // A null profile or summary becomes an empty string, and a blank summary skips
                // both the text and its spacer. Summaries are cut at three lines.
                val summary = contact.profileMetadata?.relationshipSummary.orEmpty()
                if (summary.isNotBlank()) {
                    Spacer(modifier = Modifier.height(4.dp))
                    Text(
                        text = summary,
                        maxLines = 3,
                        modifier = Modifier.fillMaxWidth(),
                        overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis,
                        style = androidx.compose.material3.MaterialTheme.typography.bodySmall
                    )
                }
                if (displayTags.isNotEmpty()) {
                    Spacer(modifier = Modifier.height(6.dp))
                    FlowRow(
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalArrangement = Arrangement.spacedBy(6.dp),
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        // Only the first two entries are drawn; for example, [a, b, c] shows a and
                        // b.
                        displayTags.take(2).forEach { tag -> ContactTagPill(tag) }
                    }
                }
            }
            // The check indicator is drawn only in selection mode; outside it, the row has no
            // trailing element.
            if (isSelectionMode) {
                // Selected and unselected rows differ in background, tint and icon: a check circle
                // versus an empty circle.
                val indicatorColor = if (isSelected) Color(0xFFEBFDF2) else Color(0xFFE2EAF6)
                val iconTint = if (isSelected) Color(0xFF29C65F) else Color(0xFFC3CFE0)
                val icon = if (isSelected) Icons.Outlined.CheckCircle else Icons.Outlined.Circle
                Box(
                    modifier = Modifier
                        .size(32.dp)
                        .clip(androidx.compose.foundation.shape.CircleShape)
                        .background(indicatorColor),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(imageVector = icon, contentDescription = null, tint = iconTint, modifier = Modifier.size(20.dp))
                }
            }
        }
    }
}

/**
 * Tag chip for list rows. Because widthIn follows padding, the text is capped at 130.dp and the
 * whole chip at 130 + 2×8 = 146.dp, with longer text cut to one line.
 */
@Composable
fun ContactTagPill(text: String) {
    Text(
        text = text,
        modifier = Modifier
            .clip(RoundedCornerShape(8.dp))
            .background(Color(0xFFF1F3F6))
            .padding(horizontal = 8.dp, vertical = 4.dp)
            .widthIn(max = 130.dp),
        color = Color(0xFF4E5563),
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        style = androidx.compose.material3.MaterialTheme.typography.labelSmall
    )
}

/**
 * The stored avatar as Coil loads it: a data URL (the form the avatar upload stores), which Coil 2 has no fetcher for, as its bytes.
 * A data URL whose Base64 does not decode stays the URL, so Coil shows its error state instead of the screen crashing.
 */
private fun avatarModel(url: String): Any =
    if (url.startsWith("data:")) runCatching { Base64.decode(url.substringAfter(','), Base64.DEFAULT) }.getOrDefault(url) else url

/**
 * Circular avatar of the given size. A non-blank imageUrl is loaded with Coil, showing a plain
 * circle while loading and the initial on error. A null or blank url shows the initial directly,
 * with no load.
 */
@Composable
fun ContactAvatar(name: String, imageUrl: String?, size: Dp) {
    // Example: "  bob " trims to "bob", takes "b" and uppercases to "B". An empty or all-space
    // name gives "", which falls back to "?". Keyed on name, so it recomputes only when the name
    // changes.
    val initial = remember(name) {
        name.trim().take(1).uppercase().ifBlank { "?" }
    }
    val bg = MaterialTheme.colorScheme.primaryContainer
    // Size, circular clip and background are built once and shared by both branches, so the image
    // and the placeholder have the same shape.
    val modifier = Modifier
        .size(size)
        .clip(CircleShape)
        .background(bg)
    if (!imageUrl.isNullOrBlank()) {
        // The model is remembered per url, so a data URL is Base64-decoded once per url rather
        // than on every recomposition. ContentScale.Crop fills the circle.
        SubcomposeAsyncImage(
            model = remember(imageUrl) { avatarModel(imageUrl) },
            contentDescription = null,
            modifier = modifier,
            loading = {
                Box(Modifier.fillMaxSize().background(bg))
            },
            error = {
                Box(Modifier.fillMaxSize().background(bg), contentAlignment = Alignment.Center) {
                    Text(initial, color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.titleMedium)
                }
            },
            contentScale = ContentScale.Crop
        )
    } else {
        Box(modifier = modifier, contentAlignment = Alignment.Center) {
            Text(initial, color = MaterialTheme.colorScheme.primary, style = androidx.compose.material3.MaterialTheme.typography.titleMedium)
        }
    }
}

/**
 * Same body as ContactAvatar; the detail header card calls this one with 64.dp.
 */
@Composable
fun ContactAvatar1(name: String, imageUrl: String?, size: Dp) {
    val initial = remember(name) {
        name.trim().take(1).uppercase().ifBlank { "?" }
    }
    val bg = MaterialTheme.colorScheme.primaryContainer
    val modifier = Modifier
        .size(size)
        .clip(CircleShape)
        .background(bg)
    if (!imageUrl.isNullOrBlank()) {
        SubcomposeAsyncImage(
            model = remember(imageUrl) { avatarModel(imageUrl) },
            contentDescription = null,
            modifier = modifier,
            loading = {
                Box(Modifier.fillMaxSize().background(bg))
            },
            error = {
                Box(Modifier.fillMaxSize().background(bg), contentAlignment = Alignment.Center) {
                    Text(initial, color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.titleMedium)
                }
            },
            contentScale = ContentScale.Crop
        )
    } else {
        Box(modifier = modifier, contentAlignment = Alignment.Center) {
            Text(initial, color = MaterialTheme.colorScheme.primary, style = androidx.compose.material3.MaterialTheme.typography.titleMedium)
        }
    }
}

/**
 * Spinner shared by both screens, placed 100.dp below the top rather than centered vertically.
 */
@Composable
fun LoadingState() {
    Box(Modifier.fillMaxSize().padding(top = 100.dp), contentAlignment = Alignment.TopCenter) {
        CircularProgressIndicator(modifier = Modifier.size(34.dp))
    }
}

/**
 * Shown only when a non-blank search returns no contacts.
 */
@Composable
fun EmptySearchState() {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 24.dp, vertical = 48.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(R.string.contacts_no_match_friendly),
            color = androidx.compose.material3.MaterialTheme.colorScheme.onSurfaceVariant,
            style = androidx.compose.material3.MaterialTheme.typography.bodyLarge
        )
    }
}

/**
 * Shown when the user is logged in, not loading, has no contacts and has no search text. Its
 * button opens the same create dialog as the header's add button.
 */
@Composable
fun EmptyContactsState(onAddContact: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize().padding(horizontal = 24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = androidx.compose.ui.res.painterResource(id = R.drawable.bubble),
            contentDescription = null,
            modifier = Modifier
                .width(180.dp)
                .padding(bottom = 6.dp)
        )
        Text(
            stringResource(R.string.contacts_empty_title),
            textAlign = TextAlign.Center,
            style = androidx.compose.material3.MaterialTheme.typography.titleMedium
        )
        Spacer(modifier = Modifier.height(10.dp))
        Text(
            stringResource(R.string.contacts_empty_hint),
            color = androidx.compose.material3.MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
            style = androidx.compose.material3.MaterialTheme.typography.bodyMedium
        )
        Spacer(modifier = Modifier.height(14.dp))
        Button(onClick = onAddContact) { Text(stringResource(R.string.contacts_add)) }
        Spacer(modifier = Modifier.height(14.dp))
        Image(
            painter = androidx.compose.ui.res.painterResource(id = R.drawable.default_friends),
            contentDescription = null,
            modifier = Modifier.width(250.dp),
            contentScale = ContentScale.FillWidth
        )
    }
}

/**
 * Shown once loading is done and the user is logged out; it takes the place of every contact
 * state.
 */
@Composable
fun NotLoggedInPrompt(onLogin: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize().padding(horizontal = 24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            stringResource(R.string.contacts_login_prompt),
            textAlign = TextAlign.Center,
            style = androidx.compose.material3.MaterialTheme.typography.titleMedium
        )
        Spacer(modifier = Modifier.height(14.dp))
        Button(onClick = onLogin) { Text(stringResource(R.string.contacts_login)) }
    }
}

/**
 * Inline error card with retry and dismiss actions; the message is cut at three lines.
 */
@Composable
fun ContactsInlineError(message: String, onRetry: () -> Unit, onDismiss: () -> Unit) {
    ElevatedCard(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 10.dp),
        shape = RoundedCornerShape(12.dp)
    ) {
        Row(
            modifier = Modifier.padding(10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Text(message, modifier = Modifier.weight(1f), maxLines = 3)
            TextButton(onClick = onRetry) { Text(stringResource(R.string.common_retry)) }
            IconButton(onClick = onDismiss) { Icon(Icons.Outlined.Close, contentDescription = null) }
        }
    }
}

/**
 * Recent-search list shown while the search bar is focused and empty. Tapping an entry's card
 * returns its text through onSelect.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun SearchHistoryState(history: List<String>, onSelect: (String) -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 14.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(R.string.contacts_recent_search),
            modifier = Modifier.padding(horizontal = 16.dp),
            color = androidx.compose.material3.MaterialTheme.colorScheme.onSurfaceVariant,
            style = androidx.compose.material3.MaterialTheme.typography.labelMedium
        )
        Spacer(modifier = Modifier.height(8.dp))
        // With no history, only the label and the empty message show. return@Column ends the
        // lambda early, so the card list is never built.
        if (history.isEmpty()) {
            Text(
                text = stringResource(R.string.contacts_no_search_history),
                modifier = Modifier.padding(horizontal = 16.dp),
                color = androidx.compose.material3.MaterialTheme.colorScheme.onSurfaceVariant,
                style = androidx.compose.material3.MaterialTheme.typography.bodyMedium
            )
            return@Column
        }
        Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // This is not a lazy list, so every entry is composed at once. remember inside forEach
            // is positional, so interaction sources follow indexes rather than entries.
            history.forEach { item ->
                val interaction = remember { MutableInteractionSource() }
                // Only onClick is set and indication is null, so a tap acts immediately with no
                // ripple and long presses do nothing special.
                ElevatedCard(
                    modifier = Modifier
                        .fillMaxWidth()
                        .combinedClickable(
                            interactionSource = interaction,
                            indication = null,
                            onClick = { onSelect(item) }
                        ),
                    shape = RoundedCornerShape(10.dp)
                ) {
                    Text(text = item, modifier = Modifier.padding(12.dp))
                }
            }
        }
    }
}

/**
 * Detail screen for one contact id. It loads on entry and shows a loading, empty or content state.
 * It also hosts three dialogs (edit, merge, delete) and an avatar crop flow, and onBack runs again
 * after a successful delete.
 */
@Composable
fun ContactDetailScreen(
    contactId: String,
    viewModel: ContactDetailViewModel,
    bottomPadding: Dp,
    onBack: () -> Unit,
    onOpenTimeline: () -> Unit
) {
    // contact is a delegated property, so Kotlin cannot smart-cast it after a null check. This is
    // why ContactDetailContent takes a nullable contact and the merge dialog re-checks it with
    // contact?.let.
    val contact by viewModel.contact.observeAsState()
    val isLoading by viewModel.isLoading.observeAsState(false)
    val errorMessage by viewModel.errorMessage.observeAsState()

    val isFavoriteUpdating by viewModel.isFavoriteUpdating.observeAsState(false)

    // notes is the edited text and savedNotes the stored text; a difference between them is the
    // notes card's dirty flag.
    val notes by viewModel.notes.observeAsState("")
    val savedNotes by viewModel.savedNotes.observeAsState("")
    val overview by viewModel.overviewSummary.observeAsState()
    // Timeline items become strings before reaching the card: date and event are joined by " · "
    // and a null part is left out. Date d with event e gives "d · e"; a null date gives just e.
    val timeline by viewModel.timeline.observeAsState(emptyList())
    val tags by viewModel.tags.observeAsState(emptyList())
    val likes by viewModel.likes.observeAsState(emptyList())
    val dislikes by viewModel.dislikes.observeAsState(emptyList())
    val isSummaryPending by viewModel.isSummaryPending.observeAsState(false)
    val isSavingNotes by viewModel.isSavingNotes.observeAsState(false)
    val isSavingEdit by viewModel.isSavingEdit.observeAsState(false)
    val isAvatarUpdating by viewModel.isAvatarUpdating.observeAsState(false)
    val isDeleting by viewModel.isDeleting.observeAsState(false)
    val isMerging by viewModel.isMerging.observeAsState(false)

    var showEditDialog by remember { mutableStateOf(false) }
    var showMergeDialog by remember { mutableStateOf(false) }
    var showDeleteConfirm by remember { mutableStateOf(false) }
    var showMenu by remember { mutableStateOf(false) }
    // The edit fields hold comma-joined text. openEditDialog fills them each time the dialog
    // opens; they are not kept in sync with the contact.
    var editName by remember { mutableStateOf("") }
    var editTags by remember { mutableStateOf("") }
    var editLikes by remember { mutableStateOf("") }
    var editDislikes by remember { mutableStateOf("") }
    // Name typed into the detail merge dialog, reset to empty each time the dialog opens from the
    // action card.
    var mergeTarget by remember { mutableStateOf("") }

    // Used for the toasts shown by the crop result handler and the dialog callbacks.
    val context = androidx.compose.ui.platform.LocalContext.current
    // This scope is tied to the screen's composition, so leaving the screen cancels a running
    // avatar-update coroutine.
    val scope = rememberCoroutineScope()
    // Crop result handling: a non-blank error shows a toast and stops; a result without output
    // bytes stops silently; otherwise the bytes go to updateContactAvatar.
    val cropLauncher = rememberLauncherForActivityResult(CropImageActivity.CropContract()) { result ->
        if (!result.error.isNullOrBlank()) {
            Toast.makeText(context, result.error, Toast.LENGTH_SHORT).show()
            return@rememberLauncherForActivityResult
        }
        val bytes = result.outputBytes ?: return@rememberLauncherForActivityResult
        scope.launch {
            viewModel.updateContactAvatar(bytes)
        }
    }

    // Keyed on contactId, so it runs on entry and again whenever the id changes, each time calling
    // loadContact with false. The retry button below passes true instead.
    LaunchedEffect(contactId) {
        viewModel.loadContact(contactId, false)
    }

    // Prefills the edit fields from the current contact before opening the edit dialog
    val openEditDialog: () -> Unit = {
        editName = contact?.displayName.orEmpty()
        editTags = tags.joinToString(", ")
        editLikes = likes.joinToString(", ")
        editDislikes = dislikes.joinToString(", ")
        showEditDialog = true
    }

    // The top bar is a custom Row: back on the left, and on the right a menu with Edit and Delete,
    // both of which only open dialogs.
    Scaffold(
        topBar = {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp, vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Outlined.ArrowBack, contentDescription = null) }
                Spacer(Modifier.weight(1f))
                // The Box groups the menu with its button, so the dropdown anchors to that button.
                Box {
                    IconButton(onClick = { showMenu = true }) { Icon(Icons.Outlined.MoreHoriz, contentDescription = null) }
                    DropdownMenu(expanded = showMenu, onDismissRequest = { showMenu = false }) {
                        DropdownMenuItem(
                            text = { Text(stringResource(R.string.contacts_edit)) },
                            onClick = {
                                showMenu = false
                                openEditDialog()
                            }
                        )
                        // Disabled while isDeleting is true; choosing it only opens the
                        // confirmation dialog.
                        DropdownMenuItem(
                            text = { Text(stringResource(R.string.contacts_delete_selected)) },
                            onClick = {
                                showMenu = false
                                showDeleteConfirm = true
                            },
                            enabled = !isDeleting
                        )
                    }
                }
            }
        },
        containerColor = Color.Transparent
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(bottom = bottomPadding)
        ) {
            // The error card sits above whatever state follows, so a loaded contact and an error
            // can show together. Retry calls loadContact with true.
            errorMessage?.let { message ->
                ContactDetailInlineError(
                    message = message,
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                    onRetry = { viewModel.loadContact(contactId, true) }
                )
            }
            when {
                // Loading replaces the page only while there is no contact yet; a reload with a
                // contact already present keeps the content on screen.
                contact == null && isLoading -> LoadingState()
                // Not loading and still no contact: the empty text is shown.
                contact == null -> ContactDetailEmptyState()
                else -> ContactDetailContent(
                    contact = contact,
                    notes = notes,
                    savedNotes = savedNotes,
                    overview = overview,
                    timeline = timeline.map { item -> listOfNotNull(item.date, item.event).joinToString(" · ") },
                    isSummaryPending = isSummaryPending,
                    isSavingNotes = isSavingNotes,
                    isSavingEdit = isSavingEdit,
                    isAvatarUpdating = isAvatarUpdating,
                    isFavoriteUpdating = isFavoriteUpdating,
                    isMerging = isMerging,
                    onNotesChange = { viewModel.notes.value = it },
                    onSaveNotes = { viewModel.saveNotes {} },
                    onToggleFavorite = { viewModel.toggleFavorite() },
                    onEdit = openEditDialog,
                    onMerge = {
                        mergeTarget = ""
                        showMergeDialog = true
                    },
                    onChangeAvatar = { cropLauncher.launch(Unit) },
                    onOpenTimeline = onOpenTimeline
                )
            }
        }
    }

    // Each dialog also requires a loaded contact, so it disappears if contact becomes null. Edit
    // passes the four raw strings to saveEdit and closes right away; any message from saveEdit
    // shows as a toast.
    if (showEditDialog && contact != null) {
        AlertDialog(
            onDismissRequest = { showEditDialog = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        viewModel.saveEdit(editName, editTags, editLikes, editDislikes) { message ->
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                        }
                        showEditDialog = false
                    },
                    enabled = !isSavingEdit
                ) { Text(stringResource(R.string.common_ok)) }
            },
            dismissButton = {
                TextButton(onClick = { showEditDialog = false }) { Text(stringResource(R.string.cancel)) }
            },
            title = { Text(stringResource(R.string.contacts_edit)) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The name field is single-line; tags, likes and dislikes may wrap and hold
                    // the comma-separated text they were prefilled with.
                    OutlinedTextField(value = editName, onValueChange = { editName = it }, singleLine = true)
                    OutlinedTextField(value = editTags, onValueChange = { editTags = it })
                    OutlinedTextField(value = editLikes, onValueChange = { editLikes = it })
                    OutlinedTextField(value = editDislikes, onValueChange = { editDislikes = it })
                }
            }
        )
    }

    // Merges the current contact with the trimmed target name. Confirm needs a non-blank name and
    // no merge in progress. contact?.let is needed because the delegated contact cannot be
    // smart-cast.
    if (showMergeDialog && contact != null) {
        AlertDialog(
            onDismissRequest = { showMergeDialog = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        contact?.let { current ->
                            viewModel.mergeContact(current, mergeTarget.trim()) { message ->
                                Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                            }
                        }
                        showMergeDialog = false
                    },
                    enabled = !isMerging && mergeTarget.isNotBlank()
                ) { Text(stringResource(R.string.contacts_merge_confirm)) }
            },
            dismissButton = {
                TextButton(onClick = { showMergeDialog = false }) { Text(stringResource(R.string.cancel)) }
            },
            title = { Text(stringResource(R.string.contacts_merge_confirm_title)) },
            text = {
                OutlinedTextField(value = mergeTarget, onValueChange = { mergeTarget = it }, singleLine = true)
            }
        )
    }

    // onDeleted is onBack, so a successful delete leaves the screen. onError shows the message as
    // a toast and the screen stays.
    if (showDeleteConfirm && contact != null) {
        AlertDialog(
            onDismissRequest = { showDeleteConfirm = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        viewModel.deleteContact(
                            onDeleted = onBack,
                            onError = { message -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show() }
                        )
                        showDeleteConfirm = false
                    },
                    enabled = !isDeleting
                ) { Text(stringResource(R.string.contacts_delete_confirm)) }
            },
            dismissButton = {
                TextButton(onClick = { showDeleteConfirm = false }) { Text(stringResource(R.string.cancel)) }
            },
            title = { Text(stringResource(R.string.contacts_delete_confirm_title)) },
            text = { Text(stringResource(R.string.contacts_delete_confirm_message)) }
        )
    }
}

/**
 * Lays out the detail page as one lazy column of cards in a fixed order: header, overview, notes,
 * handles, actions, timeline. It only draws them and forwards callbacks.
 */
@Composable
fun ContactDetailContent(
    contact: ContactEntity?,
    notes: String,
    savedNotes: String,
    overview: String?,
    timeline: List<String>,
    isSummaryPending: Boolean,
    isSavingNotes: Boolean,
    isSavingEdit: Boolean,
    isAvatarUpdating: Boolean,
    isFavoriteUpdating: Boolean,
    isMerging: Boolean,
    onNotesChange: (String) -> Unit,
    onSaveNotes: () -> Unit,
    onToggleFavorite: () -> Unit,
    onEdit: () -> Unit,
    onMerge: () -> Unit,
    onChangeAvatar: () -> Unit,
    onOpenTimeline: () -> Unit
) {
    // A null contact draws nothing, which lets the caller pass its nullable delegated value
    // unchanged.
    if (contact == null) return

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 20.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        item {
            ContactHeaderCard(
                contact = contact,
                isFavoriteUpdating = isFavoriteUpdating,
                isAvatarUpdating = isAvatarUpdating,
                onToggleFavorite = onToggleFavorite,
                onChangeAvatar = onChangeAvatar
            )
        }

        item {
            ContactOverviewCard(
                text = overview,
                isLoading = isSummaryPending
            )
        }

        // Example: with savedNotes "a", typing "ab" marks the card dirty and enables save;
        // deleting back to "a" disables it again.
        item {
            ContactNotesCard(
                notes = notes,
                isDirty = notes != savedNotes,
                isSaving = isSavingNotes,
                onNotesChange = onNotesChange,
                onSaveNotes = onSaveNotes
            )
        }

        item {
            // A null handle list is shown as empty, so the card shows its empty text.
            ContactHandlesCard(contact.handles.orEmpty())
        }

        item {
            ContactActionCard(
                isSavingEdit = isSavingEdit,
                isMerging = isMerging,
                onEdit = onEdit,
                onMerge = onMerge
            )
        }

        item {
            ContactTimelineCard(timeline, onOpen = onOpenTimeline)
        }
    }
}

/**
 * Two equal-width buttons, each disabled only while its own operation is in progress.
 */
@Composable
fun ContactActionCard(
    isSavingEdit: Boolean,
    isMerging: Boolean,
    onEdit: () -> Unit,
    onMerge: () -> Unit
) {
    ElevatedCard(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp)) {
        Row(Modifier.padding(16.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            OutlinedButton(onClick = onEdit, enabled = !isSavingEdit, modifier = Modifier.weight(1f)) {
                Text(stringResource(R.string.contacts_edit))
            }
            OutlinedButton(onClick = onMerge, enabled = !isMerging, modifier = Modifier.weight(1f)) {
                Text(stringResource(R.string.contacts_merge_selected))
            }
        }
    }
}

/**
 * Header card: an avatar that opens the crop flow, the name, the first platform and a favorite
 * star, with every non-blank tag below.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ContactHeaderCard(
    contact: ContactEntity,
    isFavoriteUpdating: Boolean,
    isAvatarUpdating: Boolean,
    onToggleFavorite: () -> Unit,
    onChangeAvatar: () -> Unit
) {
    // Unlike the list row, this card shows all tags and never falls back to platform names.
    val tags = contact.profileMetadata?.tags.orEmpty().filter { it.isNotBlank() }
    // Only the first non-blank platform is shown and null platforms are skipped, so [null, " ", x,
    // y] gives x. With no such platform, the line is hidden.
    val primaryPlatform = contact.handles.orEmpty().mapNotNull { it.platform }.firstOrNull { it.isNotBlank() }
    ElevatedCard(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp)
    ) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // The whole avatar is the tap target for changing it. clickable is disabled while
                // isAvatarUpdating is true, so a second crop cannot start.
                Box(
                    modifier = Modifier.clickable(enabled = !isAvatarUpdating, onClick = onChangeAvatar),
                    contentAlignment = Alignment.Center
                ) {
                    ContactAvatar1(name = contact.displayName, imageUrl = contact.avatarImg, size = 64.dp)
                    // The spinner is centered over the avatar inside the same Box.
                    if (isAvatarUpdating) CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
                }
                Column(Modifier.weight(1f)) {
                    Text(contact.displayName, fontWeight = androidx.compose.ui.text.font.FontWeight.SemiBold)
                    if (primaryPlatform != null) {
                        Text(
                            primaryPlatform,
                            color = androidx.compose.material3.MaterialTheme.colorScheme.onSurfaceVariant,
                            style = androidx.compose.material3.MaterialTheme.typography.bodySmall
                        )
                    }
                }
                IconButton(onClick = onToggleFavorite, enabled = !isFavoriteUpdating, modifier = Modifier.size(36.dp)) {
                    // isFavorite is nullable: only true shows the filled star, and both null and
                    // false show the outline.
                    Icon(if (contact.isFavorite == true) Icons.Outlined.Star else Icons.Outlined.StarOutline, contentDescription = null)
                }
            }

            if (tags.isNotEmpty()) {
                FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalArrangement = Arrangement.spacedBy(6.dp), modifier = Modifier.fillMaxWidth()) {
                    tags.forEach { tag -> ContactTagPill1(tag) }
                }
            }
        }
    }
}

/**
 * Notes editor with a save button. The field is disabled during a save, and the button shows a
 * spinner in place of its label.
 */
@Composable
fun ContactNotesCard(
    notes: String,
    isDirty: Boolean,
    isSaving: Boolean,
    onNotesChange: (String) -> Unit,
    onSaveNotes: () -> Unit
) {
    ElevatedCard(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp)
    ) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // minLines = 3 keeps the field three lines tall even when empty.
            OutlinedTextField(
                value = notes,
                onValueChange = onNotesChange,
                modifier = Modifier.fillMaxWidth(),
                enabled = !isSaving,
                placeholder = { Text(stringResource(R.string.contacts_notes_empty)) },
                minLines = 3
            )
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                // Saving needs unsaved changes and no save in progress.
                Button(onClick = onSaveNotes, enabled = isDirty && !isSaving) {
                    if (isSaving) {
                        CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
                    } else {
                        Text(stringResource(R.string.common_ok))
                    }
                }
            }
        }
    }
}

/**
 * Lists the handles with dividers between them; an empty list shows the generic empty text.
 */
@Composable
fun ContactHandlesCard(handles: List<ContactHandle>) {
    InfoCard(title = stringResource(R.string.contact_handles_title)) {
        if (handles.isEmpty()) Text(stringResource(R.string.contacts_detail_empty)) else Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            handles.forEachIndexed { idx, h ->
                ContactHandleItem(h)
                // Dividers go only between items: with 3 handles lastIndex is 2, so dividers
                // follow items 0 and 1.
                if (idx < handles.lastIndex) Divider()
            }
        }
    }
}

@Composable
fun ContactHandleItem(handle: ContactHandle) {
    Column(verticalArrangement = Arrangement.spacedBy(2.dp), modifier = Modifier.fillMaxWidth()) {
        // A null platform falls back to the default platform label; a blank one is shown as it is.
        Text(handle.platform ?: stringResource(R.string.contacts_default_platform), fontWeight = androidx.compose.ui.text.font.FontWeight.Medium, style = androidx.compose.material3.MaterialTheme.typography.bodyMedium)
        // Example: nickname n, a null label and fingerprint f give "n · f". All three null give
        // "", and the second line is skipped.
        val line = listOfNotNull(handle.nickname, handle.handleLabel, handle.handleFingerprint).joinToString(" · ")
        if (line.isNotBlank()) Text(line, color = androidx.compose.material3.MaterialTheme.colorScheme.onSurfaceVariant, style = androidx.compose.material3.MaterialTheme.typography.bodySmall)
    }
}

@Composable
fun ContactOverviewCard(text: String?, isLoading: Boolean) {
    InfoCard(title = stringResource(R.string.contacts_overview_title)) {
        // The spinner replaces only empty text; while a summary is pending, any existing text
        // keeps showing.
        if (isLoading && text.isNullOrBlank()) {
            CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
        } else {
            // Only null falls back to the empty-relationship string; a blank non-null text, when
            // not loading, is drawn as it is.
            Text(text = text ?: stringResource(R.string.contacts_relationship_empty))
        }
    }
}

/**
 * Shows up to five timeline lines with dividers, then a see-more button. The button appears only
 * when the timeline is non-empty.
 */
@Composable
fun ContactTimelineCard(timeline: List<String>, onOpen: () -> Unit) {
    InfoCard(
        title = stringResource(R.string.contacts_timeline_title),
        action = { Icon(Icons.Outlined.History, contentDescription = null) }
    ) {
        if (timeline.isEmpty()) Text(stringResource(R.string.timeline_empty)) else Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            timeline.take(5).forEachIndexed { index, item ->
                Text(text = item, maxLines = 2)
                // Divider rule for the capped list: 7 items give min(7, 5) − 1 = 4, so dividers
                // follow indexes 0 to 3. 3 items give dividers after 0 and 1.
                if (index < timeline.size.coerceAtMost(5) - 1) Divider()
            }
            Spacer(Modifier.height(6.dp))
            OutlinedButton(onClick = onOpen, modifier = Modifier.fillMaxWidth()) { Text(stringResource(R.string.common_see_more)) }
        }
    }
}

/**
 * Card with a semibold title row, an optional trailing action and the content below, spaced 8.dp
 * apart.
 */
@Composable
fun InfoCard(title: String, action: (@Composable () -> Unit)? = null, content: @Composable () -> Unit) {
    ElevatedCard(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp)
    ) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth()) {
                Text(title, fontWeight = androidx.compose.ui.text.font.FontWeight.SemiBold, modifier = Modifier.weight(1f))
                // The action (the timeline card's history icon) sits at the right edge because the
                // title takes the remaining width.
                if (action != null) action()
            }
            content()
        }
    }
}

/**
 * Like ContactsInlineError, but with no dismiss button and a modifier supplied by the caller.
 */
@Composable
fun ContactDetailInlineError(message: String, modifier: Modifier, onRetry: () -> Unit) {
    ElevatedCard(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp)
    ) {
        Row(
            modifier = Modifier.padding(10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Text(message, modifier = Modifier.weight(1f), maxLines = 3)
            TextButton(onClick = onRetry) { Text(stringResource(R.string.common_retry)) }
        }
    }
}

/**
 * Centered text for a detail page that has no contact.
 */
@Composable
fun ContactDetailEmptyState() {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        Text(stringResource(R.string.contacts_detail_empty))
    }
}

/**
 * Login prompt in the detail style: 24.dp padding on every side and a 16.dp gap above the button.
 */
@Composable
fun ContactDetailNotLoggedInPrompt(onLogin: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            stringResource(R.string.contacts_login_prompt),
            textAlign = TextAlign.Center,
            style = androidx.compose.material3.MaterialTheme.typography.titleMedium
        )
        Spacer(modifier = Modifier.size(16.dp))
        Button(onClick = onLogin) { Text(stringResource(R.string.contacts_login)) }
    }
}
