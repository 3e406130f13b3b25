/*
 * Loads the pinyin input method config from Fcitx and turns the boolean sub-items of its fuzzy
 * section into Compose state: an ordered option list, a name-to-checked map and a loading flag.
 * load must run first, because it caches the config tree and section that syncToFcitx rewrites;
 * until then syncToFcitx returns without contacting Fcitx. The initial selection comes from the
 * persisted names if any exist, otherwise from the values Fcitx reports, which are then stored.
 * Each sync writes the checked states into the cached tree and sends the whole pinyin config back
 * on the given scope.
 */
package com.cyderel.youyouai.ui.settings

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap

import com.cyderel.youyouai.core.RawConfig
import com.cyderel.youyouai.daemon.FcitxConnection
import com.cyderel.youyouai.data.prefs.ManagedPreference

import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class FuzzyPinyinSettingsState(
    private val fcitx: FcitxConnection,
    private val preference: ManagedPreference.PStringLike,
    private val scope: CoroutineScope,
) {
    /**
     * Keeps the order in which Fcitx lists the sub-items, which also sets the order of
     * currentSelection.
     */
    val options: SnapshotStateList<FuzzyOption> = mutableStateListOf()
    val selection: SnapshotStateMap<String, Boolean> = mutableStateMapOf()
    var loading by mutableStateOf(true)
        private set

    /**
     * Both are filled by load and read by syncToFcitx, which edits them in place.
     */
    private var fuzzySection: RawConfig? = null
    private var pinyinConfig: RawConfig? = null
    private var updatingPreference = false

    suspend fun load() {
        loading = true
        val pinyinConfig = fcitx.runOnReady { getImConfig("pinyin") }
        this.pinyinConfig = pinyinConfig
        // Searches from the child named "cfg" when it exists, else from the whole config.
        val root = pinyinConfig.findByName("cfg") ?: pinyinConfig
        val fuzzySection = findChildDeep(root)
        this.fuzzySection = fuzzySection
        // Only values equal to "true" or "false" in any case pass, so "True" is kept while "1" or
        // "" are dropped; no section gives no options.
        val fuzzyEntries = (fuzzySection?.subItems ?: emptyArray()).filter {
            it.value.lowercase(Locale.ROOT) in setOf("true", "false")
        }
        val persistedSelection = preference.value
        val selectedNames = persistedSelection.toSet()

        // Cleared before refilling so a second load does not duplicate entries.
        options.clear()
        selection.clear()

        fuzzyEntries.forEach { option ->
            val label = option.comment.takeIf { it.isNotBlank() } ?: option.name
            // Without a stored selection, start from the values Fcitx reports
            val selected = if (persistedSelection.isEmpty()) {
                option.value.equals("True", ignoreCase = true)
            } else {
                option.name in selectedNames
            }
            options += FuzzyOption(id = option.name, label = label)
            selection[option.name] = selected
        }

        // Stores the values taken from Fcitx, so later loads start from the stored names instead.
        if (persistedSelection.isEmpty() && selection.isNotEmpty()) {
            updatingPreference = true
            preference.value = currentSelection()
            updatingPreference = false
        }

        // Sends the resolved selection back, so stored choices override what Fcitx reported.
        syncToFcitx()
        loading = false
    }

    fun syncToFcitx() {
        val currentPinyin = pinyinConfig ?: return
        val target = fuzzySection ?: return
        val items = target.subItems ?: return
        for (option in items) {
            // Only sub-items with a selection entry are rewritten; others keep their value.
            val checked = selection[option.name] ?: continue
            // Sets the value on the cached sub-item itself, so the tree sent below carries it.
            option.value = if (checked) "True" else "False"
        }
        // The send runs asynchronously, and syncToFcitx returns before Fcitx has the new config.
        scope.launch {
            fcitx.runOnReady { setImConfig("pinyin", currentPinyin) }
        }
    }

    /** Turns the option [name] on or off and sends the new values to Fcitx. */
    fun toggle(name: String) {
        // A name missing from the map counts as off, so toggling it turns it on.
        selection[name] = selection[name] != true
        syncToFcitx()
    }

    /** Stores the names of the options that are on in [preference]. */
    fun persist(preference: ManagedPreference.PStringLike) {
        updatingPreference = true
        preference.value = currentSelection()
        updatingPreference = false
    }

    /**
     * Follows options order and drops ids that are off or absent, e.g. options a, b, c with a and
     * c on gives [a, c].
     */
    fun currentSelection(): ArrayList<String> = options.mapNotNullTo(arrayListOf()) { option ->
        option.id.takeIf { selection[it] == true }
    }
}
