/*
 * Handles a view click by running one of sixteen actions chosen by classId, using first and second
 * as the values that action captured. Each branch casts those two values to the types it needs, so
 * a wrong pairing only fails when the click happens, with a ClassCastException. The actions fall
 * into a few groups: some forward to a callback, some dispatch key or commit actions, some open
 * dialogs, some launch coroutines or navigate. The final branch wraps another listener of this
 * same class and then dismisses a Snackbar.
 */
package com.cyderel.youyouai.utils

import android.app.AlertDialog
import android.app.Dialog
import android.view.View

import androidx.lifecycle.ViewModelKt

import arrow.core.`AndThen1$$ExternalSyntheticLambda0`

import com.cyderel.youyouai.R
import com.cyderel.youyouai.core.AddonInfo
import com.cyderel.youyouai.core.InputMethodEntry
import com.cyderel.youyouai.core.Key
import com.cyderel.youyouai.data.table.TableBasedInputMethod
import com.cyderel.youyouai.input.candidates.CandidateViewHolder
import com.cyderel.youyouai.input.candidates.expanded.window.BaseExpandedCandidateWindow
import com.cyderel.youyouai.input.candidates.horizontal.HorizontalCandidateComponent
import com.cyderel.youyouai.input.candidates.horizontal.OnBindViewHolderAction
import com.cyderel.youyouai.input.dialog.InputMethodData
import com.cyderel.youyouai.input.dialog.InputMethodListAdapter
import com.cyderel.youyouai.input.keyboard.BaseKeyboard
import com.cyderel.youyouai.input.keyboard.KeyAction
import com.cyderel.youyouai.input.keyboard.KeyDef
import com.cyderel.youyouai.input.picker.PickerPageUi
import com.cyderel.youyouai.input.picker.PickerTabsUi
import com.cyderel.youyouai.ui.common.BaseDynamicListUi
import com.cyderel.youyouai.ui.main.MainActivityDialogClickListener
import com.cyderel.youyouai.ui.main.settings.KeyPreferenceUi
import com.cyderel.youyouai.ui.main.settings.SettingsRoute
import com.cyderel.youyouai.ui.main.settings.TableInputMethodFragment
import com.cyderel.youyouai.ui.main.settings.TableInputMethodFragmentUiLambda
import com.cyderel.youyouai.ui.main.settings.addon.AddonListFragment
import com.cyderel.youyouai.ui.main.settings.im.InputMethodListFragment
import com.cyderel.youyouai.ui.main.settings.theme.CustomThemeActivity
import com.google.android.material.snackbar.Snackbar

import kotlin.ResultKt
import kotlin.UnsignedKt

import kotlinx.coroutines.JobKt

/**
 * Shared click listener; [classId] selects the action, [first] and [second] are its captured values.
 */
class AlertDialogClickListener(
    @JvmField val classId: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
) : View.OnClickListener {

    @Suppress("UNCHECKED_CAST")
    override fun onClick(view: View) {
        // Ids 0 to 14 map to fixed actions. Any other id, negative ones included, falls to the
        // final branch.
        when (classId) {
            0 -> {
                val function = first as Function1<Dialog, Any?>
                val dialog: Dialog = second as AlertDialog
                // Dismiss only when the callback explicitly returns true
                if (function.invoke(dialog) == true) {
                    dialog.dismiss()
                }
            }
            1 -> {
                val window = first as BaseExpandedCandidateWindow
                val holder = second as CandidateViewHolder
                // Branches 1 and 2 build the same kind of action. They differ only in where the
                // fcitx value comes from and in the last constructor argument, 1 here and 0 below.
                UnsignedKt.launchOnReady(window.fcitx, OnBindViewHolderAction(holder, null, 1))
            }
            2 -> {
                val component = first as HorizontalCandidateComponent
                val holder = second as CandidateViewHolder
                UnsignedKt.launchOnReady(component.fcitx, OnBindViewHolderAction(holder, null, 0))
            }
            3 -> {
                val adapter = first as InputMethodListAdapter
                val data = second as InputMethodData
                // The click itself does no work here. It only passes the clicked row's data to the
                // adapter's onEntryClick callback.
                adapter.onEntryClick.invoke(data)
            }
            // The press action taken from the key definition is handed to the keyboard, with 1 as
            // its first argument.
            4 -> (first as BaseKeyboard).onAction(1, (second as KeyDef.Behavior.Press).action)
            5 -> {
                val ui = first as PickerPageUi
                val text = second as String
                val keyActionListener = ui.keyActionListener
                // When no listener is set, the null-safe call makes the click a no-op. Otherwise
                // the string is sent as a CommitAction.
                keyActionListener?.onKeyAction(1, KeyAction.CommitAction(text))
            }
            6 -> {
                val ui = first as PickerTabsUi
                val tab = second as PickerTabsUi.TabUi
                val onTabClick = ui.onTabClick
                // The tab and its own position are both passed on. When onTabClick is null,
                // nothing happens.
                onTabClick?.invoke(tab, tab.position)
            }
            7 -> {
                val ui = first as BaseDynamicListUi<Any?>
                // The edit dialog is titled with R.string.edit and preloaded with the entry held
                // in second. The lambda passed in captures both the entry and the ui.
                ui.showEditDialog(ui.ctx.getString(R.string.edit), second,
                        `AndThen1$$ExternalSyntheticLambda0`(9, second, ui))
            }
            8 -> {
                val ui = first as BaseDynamicListUi<Any?>
                val action = second as Function0<Any?>
                // Run the action without recording undo steps
                ui.suspendUndo = true
                action.invoke()
                // The flag is cleared only if the action returns normally. If the action throws,
                // suspendUndo stays true.
                ui.suspendUndo = false
            }
            9 -> {
                val entries = first as Array<Any?>
                val ui = second as BaseDynamicListUi<Any?>
                // Labels are built in the same order as entries, so item i in the dialog matches
                // entries[i], which the item listener also receives. An empty array gives a titled
                // dialog with no items.
                val list = ArrayList<String>(entries.size)
                for (entry in entries) {
                    list.add(ui.showEntry(entry))
                }
                val labels = list.toTypedArray()
                AlertDialog.Builder(ui.ctx).setTitle(R.string.add)
                        .setItems(labels, MainActivityDialogClickListener(2, ui, entries))
                        .show()
            }
            10 -> {
                val button = first as KeyPreferenceUi.ModifierButton
                val ui = second as KeyPreferenceUi
                // The button's checked state is flipped before ui.key is replaced, and the new Key
                // is built from the ui's current keySym and keyStates.
                button.checked = !button.checked
                ui.key = Key.create(ui.keySym, ui.keyStates)
            }
            11 -> {
                val fragment = first as TableInputMethodFragment
                val method = second as TableBasedInputMethod
                // The table to replace is recorded on the fragment first, and then the work is
                // launched in the fragment's lifecycle scope with the same method and fragment.
                fragment.tableToReplace = method
                JobKt.`launch$default`(ViewModelKt.getLifecycleScope(fragment), null, 0,
                        TableInputMethodFragmentUiLambda(method, fragment, null), 3)
            }
            12 -> {
                val fragment = first as AddonListFragment
                val info = second as AddonInfo
                // Navigation passes the addon's displayName and uniqueName to the AddonConfig
                // route. Branch 13 does the same for input methods.
                ResultKt.navigateWithAnim(fragment,
                        SettingsRoute.AddonConfig(info.displayName, info.uniqueName))
            }
            13 -> {
                val fragment = first as InputMethodListFragment
                val entry = second as InputMethodEntry
                ResultKt.navigateWithAnim(fragment,
                        SettingsRoute.InputMethodConfig(entry.displayName, entry.uniqueName))
            }
            14 -> {
                val activity = first as CustomThemeActivity
                val states = second as CustomThemeActivity.BackgroundStates
                val previewUi = activity.previewUi
                // The preview's intrinsic width and height are passed along with the background
                // states to the crop launch.
                activity.launchCrop(states, previewUi.intrinsicWidth, previewUi.intrinsicHeight)
            }
            else -> {
                val bar = first as Snackbar
                (second as AlertDialogClickListener).onClick(view)
                bar.dispatchDismiss(1)
            }
        }
    }
}
