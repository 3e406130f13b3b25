/*
 * Handles a checkbox change in one of four ways, chosen by classId, with first and second holding
 * the objects that case needs. One case edits a list UI's multiselect set. The others change an
 * entry's enabled state: a custom phrase through the sign of its order, a dictionary by renaming
 * its file, a quick phrase through enable or disable. Those three then call updateItem at the
 * entry's current index so its row is refreshed.
 */
package com.cyderel.youyouai.ui.common

import android.widget.CompoundButton
import com.cyderel.youyouai.data.pinyin.customphrase.PinyinCustomPhrase
import com.cyderel.youyouai.data.pinyin.dict.LibIMEDictionary
import com.cyderel.youyouai.data.pinyin.dict.PinyinDictionary
import com.cyderel.youyouai.data.quickphrase.QuickPhrase
import com.cyderel.youyouai.ui.main.settings.PinyinCustomPhraseFragment
import com.cyderel.youyouai.ui.main.settings.PinyinDictionaryFragment
import com.cyderel.youyouai.ui.main.settings.QuickPhraseListFragment
import kotlin.io.resolveSibling
import kotlin.math.abs

// 按 classId 分派的勾选监听器
class `DynamicListAdapter$$ExternalSyntheticLambda2`(
    val classId: Int,
    val first: Any?,
    val second: Any?,
) : CompoundButton.OnCheckedChangeListener {
    @Suppress("UNCHECKED_CAST")
    override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
        when (classId) {
            0 -> {
                val ui = first as BaseDynamicListUi<Any?>
                val selected = ui.selected
                // When the list does not allow both add/delete and multiselect, the check change
                // leaves the selection as it is.
                if (ui.enableAddAndDelete && ui.multiselect) {
                    if (isChecked) {
                        // The indexOf guard keeps a value from being added twice, so unchecking it
                        // later removes its only copy.
                        if (selected.indexOf(second) == -1) {
                            selected.add(second)
                        }
                    } else {
                        selected.remove(second)
                    }
                }
            }
            1 -> {
                val fragment = first as PinyinCustomPhraseFragment
                val entry = second as PinyinCustomPhrase
                val ui = fragment.ui
                val index = ui._entries.indexOf(entry)
                // The enabled state is held in the sign of order, and abs keeps the magnitude. For
                // example, order 3 unchecked becomes -3, and rechecking gives 3 again. A new
                // phrase object replaces the old one at the found index.
                ui.updateItem(index, PinyinCustomPhrase(entry.key, abs(entry.order) * (if (isChecked) 1 else -1), entry.value))
            }
            2 -> {
                val lib = first as PinyinDictionary
                val fragment = second as PinyinDictionaryFragment
                if (isChecked) {
                    val libIMEDictionary: LibIMEDictionary = lib as LibIMEDictionary
                    // The isEnabled check skips the rename when the dictionary is already in the
                    // requested state, so repeated checks do nothing.
                    if (!libIMEDictionary.isEnabled) {
                        val enabledFile = libIMEDictionary.file.resolveSibling("${libIMEDictionary.name}.dict")
                        libIMEDictionary.file.renameTo(enabledFile)
                        // The stored file is updated to the new path so the next toggle renames
                        // from where the file now is.
                        libIMEDictionary.file = enabledFile
                        libIMEDictionary.isEnabled = true
                    }
                } else {
                    val libIMEDictionary: LibIMEDictionary = lib as LibIMEDictionary
                    if (libIMEDictionary.isEnabled) {
                        // Disabling appends ".disable" to the "<name>.dict" file name, and
                        // enabling renames it back.
                        val disabledFile = libIMEDictionary.file.resolveSibling("${libIMEDictionary.name}.dict.disable")
                        libIMEDictionary.file.renameTo(disabledFile)
                        libIMEDictionary.file = disabledFile
                        libIMEDictionary.isEnabled = false
                    }
                }
                // This runs after either branch, so the row reflects the new enabled state and
                // file.
                fragment.ui.updateItem(fragment.ui._entries.indexOf(lib), lib)
            }
            else -> {
                val entry = first as QuickPhrase
                val fragment = second as QuickPhraseListFragment
                if (isChecked) {
                    entry.enable()
                } else {
                    entry.disable()
                }
                // The same entry object is passed back after being changed in place.
                fragment.ui.updateItem(fragment.ui._entries.indexOf(entry), entry)
            }
        }
    }
}
