/*
 * Builds the Compose pieces and screens of the keyboard settings pages. rememberPreferenceState is
 * the read path for DefaultAIPanelSettingsScreen, KeyboardSettingsScreen and the voice input row
 * of SimplifiedKeyboardSettingsScreen. It copies a ManagedPreference into Compose state, and the
 * controls on those screens write to the preference's value, not to that state, so what they show
 * changes only when the preference's change listener delivers a value. The smaller row, card,
 * switch and slider composables are shared by the screens further down, which take plain values
 * and callbacks and leave navigation and stored state to their callers. findChildDeep searches a
 * RawConfig tree for the child named Fuzzy.
 */
package com.cyderel.youyouai.ui.settings

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.cyderel.youyouai.R
import com.cyderel.youyouai.core.RawConfig
import com.cyderel.youyouai.data.prefs.AppPrefs
import com.cyderel.youyouai.data.prefs.DefaultAIPanelMode
import com.cyderel.youyouai.data.prefs.ManagedPreference
import kotlin.enums.EnumEntries
import kotlin.enums.enumEntries
import kotlin.math.roundToInt

/**
 * Writing to the returned state does not reach the preference; here only the listener below and
 * the initial read change it. Both remember and the effect are keyed by preference.key, so a
 * preference with another key gets a fresh state seeded from its current value and the listener
 * moves to it. A different object with the same key keeps the old state and listener.
 */
@Composable
fun <T : Any> rememberPreferenceState(preference: ManagedPreference<T>): MutableState<T> {
    // Mirrors the preference value in a Compose state and keeps it in sync while in composition
    val state = remember(preference.key) { mutableStateOf(preference.value) }
    // The effect runs after composition is applied. Its onDispose runs when the key changes or the
    // caller leaves composition, so the old listener is removed before a new one is registered or
    // the screen goes away.
    DisposableEffect(preference.key) {
        // The listener is created once inside the effect, so the same instance goes to register
        // and to unregister; removal in onDispose depends on getting that identical object back.
        val listener = ManagedPreference.OnChangeListener<T> { value ->
            state.value = value
        }
        preference.registerOnChangeListener(listener)
        onDispose {
            preference.unregisterOnChangeListener(listener)
        }
    }
    return state
}

// Depth-first search for the "Fuzzy" sub-config
fun findChildDeep(config: RawConfig): RawConfig? {
    // Each child's own name is tested before its subtree is searched, and children are taken in
    // list order, so the first match in pre-order wins, and the config passed in is never compared
    // itself. Example: a root whose children are A, which holds a Fuzzy child, then a Fuzzy node
    // returns A's child. A null subItems ends that branch, and the return inside forEach leaves
    // the whole function, since forEach is inline.
    config.subItems?.forEach { child ->
        if (child.name == "Fuzzy") {
            return child
        }
        val found = findChildDeep(child)
        if (found != null) {
            return found
        }
    }
    // Reached when nothing below config has that name, including when config has no sub-items at
    // all.
    return null
}

/**
 * Small muted label with a 4 dp side inset, placed between groups of rows on the simplified
 * screen.
 */
@Composable
internal fun SectionTitle(
    text: String,
) {
    Text(
        text = text,
        style = MaterialTheme.typography.labelSmall,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        modifier = Modifier.padding(horizontal = 4.dp)
    )
}

/**
 * Larger heading in the primary color, with 16 dp above and 8 dp below, used to split the keyboard
 * screen into sections.
 */
@Composable
fun SettingsSectionHeader(
    text: String,
) {
    Text(
        text = text,
        style = MaterialTheme.typography.titleSmall,
        color = MaterialTheme.colorScheme.primary,
        modifier = Modifier.padding(top = 16.dp, bottom = 8.dp)
    )
}

/**
 * Emits two children into the caller's layout: the icon-and-text row and then a 4 dp spacer. The
 * icon has no content description, so screen readers announce only the hint text. The simplified
 * screen shows it while simplified mode is on.
 */
@Composable
fun DisabledHint() {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            imageVector = Icons.Outlined.Info,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Text(
            text = stringResource(R.string.simplified_keyboard_settings_disabled_hint),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
    Spacer(Modifier.height(4.dp))
}

/**
 * Wraps a RowSwitchItem in a full-width surface-colored card with enabled fixed at true, so every
 * toggle reaches onCheckedChange.
 */
@Composable
internal fun SwitchPreference(
    labelText: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier, // not used
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
    ) {
        RowSwitchItem(
            label = labelText,
            checked = checked,
            onCheckedChange = onCheckedChange,
            enabled = true,
        )
    }
}

/**
 * Tapping the card opens a dropdown that lists entries in the order given. Choosing one closes the
 * menu and reports that entry, but the text under the label changes only when the caller passes a
 * new value back in. The menu shares a Box with the text column, so it is anchored to the card's
 * content. An empty entries opens a menu with no items. The expanded flag is local remembered
 * state and resets when this call leaves composition.
 */
@Composable
fun <T : Enum<T>> EnumListPreference(
    labelText: String,
    value: T,
    entries: EnumEntries<T>,
    onValueChange: (T) -> Unit,
    entryLabel: (T) -> String,
    modifier: Modifier = Modifier, // not used
) {
    var expanded by remember { mutableStateOf(false) }
    Card(
        onClick = { expanded = true },
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
    ) {
        Box {
            Column(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp, vertical = 10.dp)
            ) {
                Text(
                    text = labelText,
                    style = MaterialTheme.typography.bodyLarge,
                )
                Text(
                    text = entryLabel(value),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            DropdownMenu(
                expanded = expanded,
                onDismissRequest = { expanded = false },
            ) {
                entries.forEach { entry ->
                    DropdownMenuItem(
                        text = { Text(text = entryLabel(entry)) },
                        onClick = {
                            expanded = false
                            onValueChange(entry)
                        },
                    )
                }
            }
        }
    }
}

/**
 * The slider position is where value lies between range.first and range.last, and a position maps
 * back the same way. It is then snapped to step from range.first, rounded and clamped into range.
 * Example with range 0..100 and step 5: position 0.43 gives 43, 43 / 5 = 8.6 rounds to 9, which
 * gives 45; with 10..50, position 0.1 gives 14.
 */
@Composable
internal fun IntSliderPreference(
    labelText: String,
    value: Int,
    onValueChange: (Int) -> Unit,
    range: IntRange,
    suffixText: String?,
    modifier: Modifier = Modifier,
    step: Int = 1,
    applyVertically: Boolean = false,
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
    ) {
        // onChangeState always reads the newest onValueChange passed to this call, even from a
        // slider lambda built in an earlier composition.
        val onChangeState by rememberUpdatedState(newValue = onValueChange)
        val interactionSource = remember { MutableInteractionSource() }
        val colors = SliderDefaults.colors(
            activeTickColor = Color.Transparent,
            inactiveTickColor = Color.Transparent
        )

        // modifier is chained after the row's own fill and padding, so the caller's modifier
        // applies inside that padding. applyVertically chooses centered rather than top alignment
        // between the text column and the slider.
        Row(
            Modifier
                .fillMaxWidth()
                .padding(start = 12.dp, end = 4.dp, bottom = 2.dp, top = 2.dp)
                .then(modifier),
            verticalAlignment = if (applyVertically) Alignment.CenterVertically else (Alignment.Top)
        ) {
            // The label column takes 60 % of the row width and the slider the other 40 %. When
            // suffixText is given, it appears as a second line under the label.
            Column(Modifier.weight(0.6f)) {
                Text(
                    text = labelText,
                    style = MaterialTheme.typography.bodyLarge,
                    overflow = TextOverflow.Visible,
                    modifier = Modifier.padding(top = 10.dp, bottom = 6.dp)
                )
                if (suffixText != null) {
                    Text(
                        text = suffixText,
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        modifier = Modifier.padding(bottom = 4.dp)
                    )
                }
            }
            // The Slider uses its default 0..1 range here, so it works on the fraction of the range
            // rather than the integer value.
            Slider(
                modifier = Modifier
                    .weight(0.4f)
                    .padding(start = 0.dp, end = 10.dp, bottom = 2.dp)
                    .semantics { contentDescription = labelText },
                value = (value - range.first) / (range.last - range.first).toFloat(),
                onValueChange = {
                    var newValue = it * (range.last - range.first)
                    if (step > 0) {
                        // Snap to the nearest multiple of step above range.first
                        newValue = (newValue / step).roundToInt() * step.toFloat()
                    }
                    val v = (range.first + newValue.roundToInt()).coerceIn(range)
                    if (v != value) {
                        // Called only when the snapped value differs from the current one. With
                        // range 0..100 and step 5, drag positions 0.43 and 0.44 both give 45, so
                        // once value is 45 the second event sends nothing. With step 0 or less,
                        // snapping is skipped and the scaled position is only rounded to the
                        // nearest integer.
                        onChangeState(v)
                    }
                },
                interactionSource = interactionSource,
                colors = colors,
            )
        }
    }
}

/**
 * Label on the left, switch at the row's end. With enabled false, the label is drawn at 40 % alpha
 * and the switch is dimmed and not clickable, and the wrapper lambda also drops any change, so
 * onCheckedChange is not called. Passing enabled selects the IOSStyleSwitch overload that takes
 * it.
 */
@Composable
fun RowSwitchItem(
    label: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    enabled: Boolean = true,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        Text(
            text = label,
            color = if (enabled) {
                MaterialTheme.colorScheme.onSurface
            } else {
                MaterialTheme.colorScheme.onSurface.copy(alpha = 0.4f)
            },
            style = MaterialTheme.typography.titleSmall,
        )
        IOSStyleSwitch(
            checked = checked,
            onCheckedChange = { if (enabled) onCheckedChange(it) },
            enabled = enabled,
        )
    }
}

/**
 * clickable comes before padding, so the tap area includes the 4 dp vertical padding. When
 * disabled, taps are ignored and the title, subtitle and arrow fade to 40 % alpha; when enabled,
 * the arrow stays at 80 % and the subtitle at full alpha. Without a subtitle only the arrow shows
 * at the end.
 */
@Composable
fun RowNavigationItem(
    title: String,
    subtitle: String? = null,
    onClick: () -> Unit,
    enabled: Boolean = true,
) {

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(enabled = enabled, onClick = onClick)
            .padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Text(
            text = title,
            color = if (enabled) {
                MaterialTheme.colorScheme.onSurface
            } else {
                MaterialTheme.colorScheme.onSurface.copy(alpha = 0.4f)
            },
            style = MaterialTheme.typography.titleSmall
        )
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            if (subtitle != null) {
                Text(
                    text = subtitle,
                    color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = if (enabled) 1f else 0.4f),
                    style = MaterialTheme.typography.bodyMedium
                )
            }
            Icon(
                imageVector = Icons.Filled.KeyboardArrowRight,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = if (enabled) 0.8f else 0.4f),
            )
        }
    }
}

/**
 * The track is 51 by 31 dp, with a corner radius of half its height for rounded ends, and carries
 * a 27 dp white thumb. Padding comes after background and clickable, so the whole track takes taps
 * while the thumb is laid out in the 47 by 27 dp area inside the 2 dp inset. Each tap reports the
 * opposite of checked, and the thumb moves only when the caller passes the new checked back in.
 * This overload is always clickable.
 */
@Composable
fun IOSStyleSwitch(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier
) {
    val thumbSize = 27.dp
    val trackPadding = 2.dp
    val trackWidth = 51.dp
    val trackHeight = 31.dp
    // The offset animates over 200 ms. The checked target is 51 − 27 − 2 × 2 = 20 dp, the inner
    // width 47 less the thumb's 27, which puts the thumb at the inner area's end. The unchecked
    // target is 2 dp from the inner area's start.
    val thumbOffset by animateDpAsState(
        targetValue = if (checked) trackWidth - thumbSize - trackPadding * 2 else trackPadding,
        animationSpec = tween(durationMillis = 200),
        label = "thumbOffset"
    )
    val uncheckedTrackColor = Color(0xFFE5E5EA)

    Box(
        modifier = modifier
            .width(width = trackWidth)
            .height(height = trackHeight)
            .background(
                if (checked) Color.Black else uncheckedTrackColor,
                RoundedCornerShape(trackHeight / 2)
            )
            .clickable { onCheckedChange(!checked) }
            .padding(trackPadding),
        contentAlignment = Alignment.CenterStart
    ) {
        Box(
            modifier = Modifier
                .size(thumbSize)
                .offset(x = thumbOffset)
                .background(Color.White, CircleShape)
        )
    }
}

/**
 * Same geometry and animation as the overload above. enabled false halves the track color's alpha
 * and turns off the click, while the thumb stays fully white. Calls that pass enabled, such as the
 * one in RowSwitchItem, resolve to this overload.
 */
@Composable
fun IOSStyleSwitch(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    enabled: Boolean,
    modifier: Modifier = Modifier
) {
    val thumbSize = 27.dp
    val trackPadding = 2.dp
    val trackWidth = 51.dp
    val trackHeight = 31.dp
    val thumbOffset by animateDpAsState(
        targetValue = if (checked) trackWidth - thumbSize - trackPadding * 2 else trackPadding,
        animationSpec = tween(durationMillis = 200),
        label = "thumbOffset"
    )
    val uncheckedTrackColor = Color(0xFFE5E5EA)

    Box(
        modifier = modifier
            .width(width = trackWidth)
            .height(height = trackHeight)
            .background(
                (if (checked) Color.Black else uncheckedTrackColor).copy(alpha = if (enabled) 1f else 0.5f),
                RoundedCornerShape(trackHeight / 2)
            )
            .clickable(enabled = enabled) { onCheckedChange(!checked) }
            .padding(trackPadding),
        contentAlignment = Alignment.CenterStart
    ) {
        Box(
            modifier = Modifier
                .size(thumbSize)
                .offset(x = thumbOffset)
                .background(Color.White, CircleShape)
        )
    }
}

/**
 * A tap on the row and a tap on the switch both call onToggle, and the switch's requested value is
 * ignored, so the caller flips the option itself rather than setting a given value. The label
 * takes the width the switch leaves and keeps 16 dp clear of it. The switch call has no enabled
 * argument, so this row never shows a disabled state.
 */
@Composable
fun FuzzyPinyinOptionRow(
    option: FuzzyOption,
    selected: Boolean,
    onToggle: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onToggle() }
            .padding(vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        Text(
            text = option.label,
            modifier = Modifier
                .weight(1f)
                .padding(end = 16.dp),
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.titleSmall,
        )
        IOSStyleSwitch(
            checked = selected,
            onCheckedChange = { onToggle() },
        )
    }
}

/**
 * Passes the current fields of state down. Toggles go through the bound state::toggle, keyed by
 * option id.
 */
@Composable
fun FuzzyPinyinSettingsRoute(
    state: FuzzyPinyinSettingsState,
    onBack: () -> Unit,
) {
    FuzzyPinyinSettingsScreen(
        loading = state.loading,
        options = state.options,
        selection = state.selection,
        onToggle = state::toggle,
        onBack = onBack,
    )
}

/**
 * Draws the given loading flag, options and selection, and reports taps by option id, leaving
 * every change to onToggle. While loading is true, only a centered progress indicator is shown.
 * After that, the options are listed in the order given, inside the scaffold padding plus 16 dp at
 * the sides. The top bar title is a fixed string rather than a string resource.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FuzzyPinyinSettingsScreen(
    loading: Boolean,
    options: List<FuzzyOption>,
    selection: Map<String, Boolean>,
    onToggle: (String) -> Unit,
    onBack: () -> Unit,
) {
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(text = "Fuzzy pinyin") },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                },
            )
        },
    ) { innerPadding ->
        if (loading) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding),
                contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator()
            }
        } else {
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
                    .padding(horizontal = 16.dp),
            ) {
                // Selection is looked up by option.id, the option's name in the engine config. An
                // id missing from the map shows as off, because null == true is false.
                items(options) { option ->
                    FuzzyPinyinOptionRow(
                        option = option,
                        selected = selection[option.id] == true,
                        onToggle = { onToggle(option.id) },
                    )
                }
            }
        }
    }
}

/** A settings page: a top bar with [title] and a back arrow that calls [onBack], above [content]. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScaffold(
    title: String,
    onBack: () -> Unit,
    content: @Composable (PaddingValues) -> Unit,
) {
    // content receives the scaffold's inner padding and has to apply it itself;
    // InputMethodSettingsRoute does this with padding(innerPadding) on its body.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(text = title) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                },
            )
        },
        content = content,
    )
}

/**
 * The input methods screen. A switch writes the new enabled list, in the order of the list shown,
 * into the state's preference; the preference's listener then brings the state and Fcitx in line
 * with it.
 */
@Composable
fun InputMethodSettingsRoute(
    state: InputMethodSettingsState,
    onBack: () -> Unit,
) {
    // Rebuilt on each recomposition from every available entry, each marked selected when its
    // uniqueName is in enabledOrder, so rows follow the order of available, not enabledOrder.
    val items = state.available.map { InputMethodUiItem(it, it.uniqueName in state.enabledOrder) }
    // A selected item has its name taken out of enabledOrder and an unselected one has it added,
    // and the result goes through resolveEnabledOrder before it is written. The switch's requested
    // value is never used: item.selected decides the direction. Example: with enabledOrder holding
    // a and b, a tap on b's switch writes resolveEnabledOrder of the order without b.
    val onItem = { item: InputMethodUiItem ->
        val name = item.entry.uniqueName
        state.preference.value = state.resolveEnabledOrder(if (item.selected) state.enabledOrder - name else state.enabledOrder + name)
    }
    SettingsScaffold(stringResource(R.string.settings_input_methods), onBack) { innerPadding ->
        if (state.loading) {
            // Still loading: centered progress indicator
            Box(Modifier.fillMaxSize().padding(innerPadding), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
        } else {
            // The receiver padding comes first, then 16 dp horizontal and 12 dp vertical inside
            // it; an 8 dp gap between the hint text and the list.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                Text(
                    text = stringResource(R.string.ime_settings_hint),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                // Only this list scrolls, and the hint text above it stays in place.
                LazyColumn(Modifier.fillMaxSize()) {
                    items(items) { item ->
                        // The weighted title takes the width left over in the row, so the switch
                        // sits at the row's end.
                        Row(
                            modifier = Modifier.fillMaxWidth().padding(16.dp),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Text(
                                text = item.entry.displayName,
                                style = MaterialTheme.typography.bodyLarge,
                                modifier = Modifier.weight(1f),
                            )
                            // A Material Switch, unlike the IOSStyleSwitch rows on the other
                            // screens here; its checked argument is dropped and onItem works from
                            // item.selected.
                            Switch(checked = item.selected, onCheckedChange = { onItem(item) })
                        }
                    }
                }
            }
        }
    }
}

/**
 * Shows one radio row per DefaultAIPanelMode entry, in declaration order. The row and its radio
 * button both write the mode straight to preference.value. The selection shown comes from state,
 * so it moves only once the preference's listener sets state. Labels are the enum names as they
 * stand.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DefaultAIPanelSettingsScreen(
    preference: ManagedPreference<DefaultAIPanelMode>,
    onBack: () -> Unit,
) {
    val state = rememberPreferenceState(preference)
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(text = "Default AI panel") },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                },
            )
        },
    ) { innerPadding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = innerPadding,
        ) {
            // Each mode is its own lazy item keyed by mode.name, which stays unique because enum
            // names are. A divider is drawn at the top of every item except the first, so dividers
            // fall only between rows. contentPadding insets the rows by the scaffold padding while
            // the list itself fills the screen.
            DefaultAIPanelMode.entries.forEachIndexed { index, mode ->
                item(key = mode.name) {
                    if (index > 0) {
                        HorizontalDivider()
                    }
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { preference.value = mode }
                            .padding(horizontal = 16.dp, vertical = 12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        RadioButton(
                            selected = state.value == mode,
                            onClick = { preference.value = mode },
                        )
                        Text(
                            text = mode.name,
                            style = MaterialTheme.typography.titleSmall,
                        )
                    }
                }
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun KeyboardSettingsScreen(
    keyboard: AppPrefs.Keyboard,
    onBack: () -> Unit,
) {
    // Each preference gets its own copied state, used only for display. Every control below writes
    // to keyboard's preference instead of these states.
    val hapticOnKeyPress = rememberPreferenceState(keyboard.hapticOnKeyPress)
    val hapticOnKeyUp = rememberPreferenceState(keyboard.hapticOnKeyUp)
    val hapticOnRepeat = rememberPreferenceState(keyboard.hapticOnRepeat)
    val buttonPressVibrationMilliseconds = rememberPreferenceState(keyboard.buttonPressVibrationMilliseconds)
    val buttonLongPressVibrationMilliseconds = rememberPreferenceState(keyboard.buttonLongPressVibrationMilliseconds)
    val buttonPressVibrationAmplitude = rememberPreferenceState(keyboard.buttonPressVibrationAmplitude)
    val buttonLongPressVibrationAmplitude = rememberPreferenceState(keyboard.buttonLongPressVibrationAmplitude)
    val soundOnKeyPress = rememberPreferenceState(keyboard.soundOnKeyPress)
    val soundOnKeyPressVolume = rememberPreferenceState(keyboard.soundOnKeyPressVolume)
    val focusChangeResetKeyboard = rememberPreferenceState(keyboard.focusChangeResetKeyboard)
    val expandToolbarByDefault = rememberPreferenceState(keyboard.expandToolbarByDefault)
    val defaultShowAIPanel = rememberPreferenceState(keyboard.defaultShowAIPanel)
    val inlineSuggestions = rememberPreferenceState(keyboard.inlineSuggestions)
    val toolbarNumRowOnPassword = rememberPreferenceState(keyboard.toolbarNumRowOnPassword)
    val popupOnKeyPress = rememberPreferenceState(keyboard.popupOnKeyPress)
    val keepLettersUppercase = rememberPreferenceState(keyboard.keepLettersUppercase)
    val showVoiceInputButton = rememberPreferenceState(keyboard.showVoiceInputButton)
    val expandKeypressArea = rememberPreferenceState(keyboard.expandKeypressArea)
    val swipeSymbolDirection = rememberPreferenceState(keyboard.swipeSymbolDirection)
    val longPressDelay = rememberPreferenceState(keyboard.longPressDelay)
    val spaceKeyLongPressBehavior = rememberPreferenceState(keyboard.spaceKeyLongPressBehavior)
    val spaceSwipeMoveCursor = rememberPreferenceState(keyboard.spaceSwipeMoveCursor)
    val showLangSwitchKey = rememberPreferenceState(keyboard.showLangSwitchKey)
    val langSwitchKeyBehavior = rememberPreferenceState(keyboard.langSwitchKeyBehavior)
    val keyboardHeightPercent = rememberPreferenceState(keyboard.keyboardHeightPercent)
    val keyboardHeightPercentLandscape = rememberPreferenceState(keyboard.keyboardHeightPercentLandscape)
    val keyboardSidePadding = rememberPreferenceState(keyboard.keyboardSidePadding)
    val keyboardSidePaddingLandscape = rememberPreferenceState(keyboard.keyboardSidePaddingLandscape)
    val keyboardBottomPadding = rememberPreferenceState(keyboard.keyboardBottomPadding)
    val keyboardBottomPaddingLandscape = rememberPreferenceState(keyboard.keyboardBottomPaddingLandscape)
    val horizontalCandidateStyle = rememberPreferenceState(keyboard.horizontalCandidateStyle)
    val expandedCandidateStyle = rememberPreferenceState(keyboard.expandedCandidateStyle)
    val expandedCandidateGridSpanCount = rememberPreferenceState(keyboard.expandedCandidateGridSpanCount)
    val expandedCandidateGridSpanCountLandscape =
        rememberPreferenceState(keyboard.expandedCandidateGridSpanCountLandscape)

    // The body scrolls as one column. padding(innerPadding) is applied before verticalScroll, so
    // the scroll area starts below the top bar, and the 16 dp side padding after it applies inside
    // the scrolled content.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(text = "Keyboard") },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                },
            )
        },
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // enumEntries() takes its enum type from the value argument, so each dropdown lists
            // every entry of that preference's enum, labelled by its raw name.
            SettingsSectionHeader(text = "AI panel")
            EnumListPreference(
                labelText = "Default AI panel",
                value = defaultShowAIPanel.value,
                entries = enumEntries(),
                onValueChange = { keyboard.defaultShowAIPanel.value = it },
                entryLabel = { it.name },
            )

            SettingsSectionHeader(text = "Feedback")
            EnumListPreference(
                labelText = "Vibrate on key press",
                value = hapticOnKeyPress.value,
                entries = enumEntries(),
                onValueChange = { keyboard.hapticOnKeyPress.value = it },
                entryLabel = { it.name },
            )
            SwitchPreference(
                labelText = "Vibrate on key release",
                checked = hapticOnKeyUp.value,
                onCheckedChange = { keyboard.hapticOnKeyUp.value = it },
            )
            SwitchPreference(
                labelText = "Vibrate on key repeat",
                checked = hapticOnRepeat.value,
                onCheckedChange = { keyboard.hapticOnRepeat.value = it },
            )
            // Numeric preferences on this screen are shown only as text with their current value,
            // with no control to change them.
            Text(text = "Key press vibration duration: ${buttonPressVibrationMilliseconds.value}")
            Text(text = "Long press vibration duration: ${buttonLongPressVibrationMilliseconds.value}")
            Text(text = "Key press vibration strength: ${buttonPressVibrationAmplitude.value}")
            Text(text = "Long press vibration strength: ${buttonLongPressVibrationAmplitude.value}")
            EnumListPreference(
                labelText = "Sound on key press",
                value = soundOnKeyPress.value,
                entries = enumEntries(),
                onValueChange = { keyboard.soundOnKeyPress.value = it },
                entryLabel = { it.name },
            )
            Text(text = "Key press sound volume: ${soundOnKeyPressVolume.value}")

            SettingsSectionHeader(text = "Behavior")
            SwitchPreference(
                labelText = "Reset keyboard on focus change",
                checked = focusChangeResetKeyboard.value,
                onCheckedChange = { keyboard.focusChangeResetKeyboard.value = it },
            )
            SwitchPreference(
                labelText = "Expand toolbar by default",
                checked = expandToolbarByDefault.value,
                onCheckedChange = { keyboard.expandToolbarByDefault.value = it },
            )
            SwitchPreference(
                labelText = "Inline suggestions",
                checked = inlineSuggestions.value,
                onCheckedChange = { keyboard.inlineSuggestions.value = it },
            )
            SwitchPreference(
                labelText = "Number row on password fields",
                checked = toolbarNumRowOnPassword.value,
                onCheckedChange = { keyboard.toolbarNumRowOnPassword.value = it },
            )
            SwitchPreference(
                labelText = "Popup on key press",
                checked = popupOnKeyPress.value,
                onCheckedChange = { keyboard.popupOnKeyPress.value = it },
            )
            SwitchPreference(
                labelText = "Keep letters uppercase",
                checked = keepLettersUppercase.value,
                onCheckedChange = { keyboard.keepLettersUppercase.value = it },
            )
            SwitchPreference(
                labelText = "Show voice input button",
                checked = showVoiceInputButton.value,
                onCheckedChange = { keyboard.showVoiceInputButton.value = it },
            )
            SwitchPreference(
                labelText = "Expand key press area",
                checked = expandKeypressArea.value,
                onCheckedChange = { keyboard.expandKeypressArea.value = it },
            )
            EnumListPreference(
                labelText = "Swipe symbol direction",
                value = swipeSymbolDirection.value,
                entries = enumEntries(),
                onValueChange = { keyboard.swipeSymbolDirection.value = it },
                entryLabel = { it.name },
            )
            Text(text = "Long press delay: ${longPressDelay.value}")
            EnumListPreference(
                labelText = "Space key long press",
                value = spaceKeyLongPressBehavior.value,
                entries = enumEntries(),
                onValueChange = { keyboard.spaceKeyLongPressBehavior.value = it },
                entryLabel = { it.name },
            )
            SwitchPreference(
                labelText = "Swipe on space to move cursor",
                checked = spaceSwipeMoveCursor.value,
                onCheckedChange = { keyboard.spaceSwipeMoveCursor.value = it },
            )
            SwitchPreference(
                labelText = "Show language switch key",
                checked = showLangSwitchKey.value,
                onCheckedChange = { keyboard.showLangSwitchKey.value = it },
            )
            EnumListPreference(
                labelText = "Language switch key",
                value = langSwitchKeyBehavior.value,
                entries = enumEntries(),
                onValueChange = { keyboard.langSwitchKeyBehavior.value = it },
                entryLabel = { it.name },
            )

            SettingsSectionHeader(text = "Layout")
            // Layout values are printed as stored, with no unit added to the text.
            Text(text = "Keyboard height: ${keyboardHeightPercent.value}")
            Text(text = "Keyboard height (landscape): ${keyboardHeightPercentLandscape.value}")
            Text(text = "Side padding: ${keyboardSidePadding.value}")
            Text(text = "Side padding (landscape): ${keyboardSidePaddingLandscape.value}")
            Text(text = "Bottom padding: ${keyboardBottomPadding.value}")
            Text(text = "Bottom padding (landscape): ${keyboardBottomPaddingLandscape.value}")

            SettingsSectionHeader(text = "Candidates")
            EnumListPreference(
                labelText = "Horizontal candidate style",
                value = horizontalCandidateStyle.value,
                entries = enumEntries(),
                onValueChange = { keyboard.horizontalCandidateStyle.value = it },
                entryLabel = { it.name },
            )
            EnumListPreference(
                labelText = "Expanded candidate style",
                value = expandedCandidateStyle.value,
                entries = enumEntries(),
                onValueChange = { keyboard.expandedCandidateStyle.value = it },
                entryLabel = { it.name },
            )
            Text(text = "Expanded candidate grid columns: ${expandedCandidateGridSpanCount.value}")
            Text(text = "Expanded candidate grid columns (landscape): ${expandedCandidateGridSpanCountLandscape.value}")
        }
    }
}

/**
 * Apart from the voice input switch, everything shown comes from parameters and every action
 * leaves through a callback, so the caller owns keyboard status, simplified mode and navigation.
 * While simplifiedMode is true, the hint appears under the switch and the fuzzy pinyin, input
 * methods, voice input, keyboard and default AI panel rows are disabled. The simplified mode
 * switch and the enable and select rows stay active.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SimplifiedKeyboardSettingsScreen(
    keyboardEnabled: Boolean,
    keyboardSelected: Boolean,
    simplifiedMode: Boolean,
    keyboard: AppPrefs.Keyboard,
    onBack: () -> Unit,
    onEnableKeyboard: () -> Unit,
    onSelectKeyboard: () -> Unit,
    onSimplifiedModeChange: (Boolean) -> Unit,
    onOpenFuzzyPinyin: () -> Unit,
    onOpenDefaultAIPanel: () -> Unit,
    onOpenInputMethod: () -> Unit,
    onOpenKeyboardSettings: () -> Unit,
) {
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(text = "Keyboard settings") },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                },
            )
        },
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp),
        ) {
            // This switch is always enabled, so simplified mode can be turned off again from this
            // same screen.
            RowSwitchItem(
                label = "Simplified mode",
                checked = simplifiedMode,
                onCheckedChange = onSimplifiedModeChange,
            )
            if (simplifiedMode) {
                DisabledHint()
            }
            SectionTitle(text = "Keyboard")
            // keyboardEnabled and keyboardSelected only choose the On or Off subtitle; the tap
            // goes to the caller either way.
            RowNavigationItem(
                title = "Enable keyboard",
                subtitle = if (keyboardEnabled) "On" else "Off",
                onClick = onEnableKeyboard,
            )
            RowNavigationItem(
                title = "Select keyboard",
                subtitle = if (keyboardSelected) "On" else "Off",
                onClick = onSelectKeyboard,
            )
            RowNavigationItem(
                title = "Fuzzy pinyin",
                onClick = onOpenFuzzyPinyin,
                enabled = !simplifiedMode,
            )
            RowNavigationItem(
                title = stringResource(R.string.settings_input_methods),
                onClick = onOpenInputMethod,
                enabled = !simplifiedMode,
            )
            // Read through rememberPreferenceState and written straight to the preference, unlike
            // the other rows here, which are driven by parameters. The call runs on every
            // composition of the column, so its remembered state and effect keep their place.
            val showVoiceInputButton = rememberPreferenceState(keyboard.showVoiceInputButton)
            RowSwitchItem(
                label = "Show voice input button",
                checked = showVoiceInputButton.value,
                onCheckedChange = { keyboard.showVoiceInputButton.value = it },
                enabled = !simplifiedMode,
            )
            RowNavigationItem(
                title = "Keyboard",
                onClick = onOpenKeyboardSettings,
                enabled = !simplifiedMode,
            )
            RowNavigationItem(
                title = "Default AI panel",
                onClick = onOpenDefaultAIPanel,
                enabled = !simplifiedMode,
            )
        }
    }
}
