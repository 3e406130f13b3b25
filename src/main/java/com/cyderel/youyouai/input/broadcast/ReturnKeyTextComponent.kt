/*
 * Computes the return key's label from an EditorInfo each time onStartInput runs, and keeps it in
 * text. That is an empty string until the first call. Readers such as the keyboard window pull the
 * value when they need it and are not notified of changes.
 */
package com.cyderel.youyouai.input.broadcast

import android.view.inputmethod.EditorInfo
import com.cyderel.youyouai.R
import com.cyderel.youyouai.input.dependency.context
import org.mechdancer.dependency.Dependent
import org.mechdancer.dependency.UniqueComponent
import org.mechdancer.dependency.manager.ManagedHandler
import org.mechdancer.dependency.manager.managedHandler

/** The label of the return key for the field being edited: its editor action, or a newline. */
class ReturnKeyTextComponent : UniqueComponent<ReturnKeyTextComponent>(), Dependent, ManagedHandler by managedHandler() {

    private val context by manager.context()

    var text: String = ""
        private set

    fun onStartInput(info: EditorInfo) {
        val label = info.actionLabel
        // Order matters: the no-enter-action flag wins over any label, and a custom actionLabel
        // wins over the standard action.
        text = when {
            info.imeOptions and EditorInfo.IME_FLAG_NO_ENTER_ACTION != 0 -> context.getString(R.string.return_key_newline)
            !label.isNullOrEmpty() -> label.toString()
            else -> when (info.imeOptions and EditorInfo.IME_MASK_ACTION) {
                EditorInfo.IME_ACTION_SEND -> context.getString(R.string.return_key_send)
                EditorInfo.IME_ACTION_SEARCH -> context.getString(R.string.return_key_search)
                EditorInfo.IME_ACTION_GO -> context.getString(R.string.return_key_go)
                EditorInfo.IME_ACTION_NEXT -> context.getString(R.string.return_key_next)
                EditorInfo.IME_ACTION_DONE -> context.getString(R.string.return_key_done)
                else -> context.getString(R.string.return_key_newline)
            }
        }
    }
}
