/*
 * Holds the Compose-observable state for picking which input methods are enabled and in what
 * order. load asks the Fcitx connection for the available and currently enabled input methods,
 * filters and relabels them into available, resolves the enabled list against the stored
 * preference, writes that list back, and then pushes it to Fcitx. syncSelectionFromPreference
 * repeats the resolution using only the preference. The push to Fcitx and the shuangpin profile
 * check are coroutines launched on scope, so they can finish after the caller returns. available
 * must be filled before resolveEnabledOrder runs.
 */
package com.cyderel.youyouai.ui.settings

import android.os.Build
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.setValue
import com.cyderel.youyouai.core.InputMethodEntry
import com.cyderel.youyouai.core.SubtypeManager
import com.cyderel.youyouai.daemon.FcitxConnection
import com.cyderel.youyouai.data.prefs.ManagedPreference
import java.util.LinkedHashSet
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

/** The input methods offered, in the order they are shown and enabled. */
val FIXED_IME_ORDER = listOf("pinyin", "shuangpin", "keyboard-us")

class InputMethodSettingsState(
    val fcitx: FcitxConnection,
    val preference: ManagedPreference.PStringLike,
    val scope: CoroutineScope
) {
    val available = mutableStateListOf<InputMethodEntry>()
    val enabledOrder = mutableStateListOf<String>()
    var loading by androidx.compose.runtime.mutableStateOf(true)
        private set

    suspend fun load() {
        loading = true
        val raw = fcitx.runOnReady { availableIme().toList() }
        val preferred = fcitx.runOnReady { enabledIme().map { it.uniqueName } }

        // Telegraph code input methods are never offered
        val filteredRaw = raw.filter { entry ->
            !entry.uniqueName.lowercase().contains("telegraph") &&
            !entry.displayName.lowercase().contains("telegraph") &&
            !entry.displayName.contains("电报码")
        }

        // Restrict to the fixed set and order when any of its entries are present
        val fixedEntries = FIXED_IME_ORDER.mapNotNull { name ->
            filteredRaw.find { it.uniqueName == name }
        }
        // If none of the fixed names exist in Fcitx, every filtered entry is shown in Fcitx's own
        // order.
        val ordered = if (fixedEntries.isNotEmpty()) fixedEntries else filteredRaw

        val resolvedEntries = ordered.map { entry ->
            if (entry.uniqueName == "shuangpin") {
                // Only the shuangpin entry is relabeled; its uniqueName is kept, so matching
                // against preferences and Fcitx still works.
                entry.copy(
                    displayName = "小鹤双拼",
                    comment = "小鹤双拼"
                )
            } else {
                entry
            }
        }
        available.clear()
        available.addAll(resolvedEntries)

        // A non-empty stored preference takes priority; an empty one falls back to whatever Fcitx
        // currently has enabled.
        val preferredClean = preference.value.ifEmpty { preferred }
        enabledOrder.clear()
        enabledOrder.addAll(resolveEnabledOrder(preferredClean))
        // The resolved list is written back, so names that no longer match an available entry are
        // removed from the stored preference.
        preference.value = enabledOrder.toList()
        syncEnabledIme()
        ensureShuangpinProfileIfSelected()
        loading = false
    }

    // Shuangpin is always expected to use the Xiaohe profile
    fun ensureShuangpinProfileIfSelected() {
        val hasShuangpin = enabledOrder.contains("shuangpin")
        if (!hasShuangpin) return
        // The profile is written only when it differs from Xiaohe (case-insensitive), so an
        // already correct config does not trigger setImConfig.
        scope.launch {
            fcitx.runOnReady {
                val imConfig = getImConfig("shuangpin")
                val cfg = imConfig.findByName("cfg")
                if (cfg == null) {
                    Timber.w("Shuangpin config missing cfg section.")
                    return@runOnReady
                }
                val profile = cfg.findDeepByName("ShuangpinProfile")
                if (profile == null) {
                    Timber.w("Shuangpin cfg missing ShuangpinProfile entry.")
                    return@runOnReady
                }
                if (!profile.value.equals("Xiaohe", ignoreCase = true)) {
                    Timber.i("Resetting ShuangpinProfile to Xiaohe (was=%s).", profile.value)
                    profile.value = "Xiaohe"
                    setImConfig("shuangpin", imConfig)
                } else {
                    Timber.d("ShuangpinProfile already set to Xiaohe, no change needed.")
                }
            }
        }
    }

    // Returns names in the order of available, not the preference. For example, available [pinyin,
    // shuangpin, keyboard-us] with preferred [keyboard-us, pinyin, foo] gives [pinyin,
    // keyboard-us]. If no preferred name matches, every available name is returned, so the result
    // is empty only when available is empty.
    fun resolveEnabledOrder(preferred: List<String>): ArrayList<String> {
        if (available.isEmpty()) return ArrayList()
        val preferredFiltered = preferred.filter { name -> available.any { it.uniqueName == name } }
        val preferredSet = preferredFiltered.toCollection(LinkedHashSet())
        // Walking available once means each name appears at most once, even if the preference
        // repeats it.
        val ordered = available.fold(mutableListOf<String>()) { acc, entry ->
            val name = entry.uniqueName
            if (name in preferredSet) acc += name
            acc
        }
        return if (ordered.isNotEmpty()) ArrayList(ordered) else ArrayList(available.map { it.uniqueName })
    }

    /** Takes the enabled input methods from the stored preference and sends them to Fcitx. */
    fun syncSelectionFromPreference() {
        enabledOrder.clear()
        enabledOrder.addAll(resolveEnabledOrder(preference.value))
        syncEnabledIme()
        ensureShuangpinProfileIfSelected()
    }

    fun syncEnabledIme() {
        // The snapshot is taken before launching, so later edits to enabledOrder cannot change
        // what is sent.
        val enabledCopy = enabledOrder.toList()
        scope.launch {
            fcitx.runOnReady {
                setEnabledIme(enabledCopy.toTypedArray())
                // Subtypes are synced only on Android 14 and later, using the list read back from
                // Fcitx after it has been set.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    SubtypeManager.syncWith(enabledIme())
                }
            }
        }
    }
}
