package com.cyderel.youyouai.input.ai

import android.view.inputmethod.InputConnection

/**
 * Empties the text field before a reply goes in, and for the AI Clear key.
 */
class TextClearingManager {

    /**
     * Deletes the selection when there is one, else all the text around the cursor (the AI text
     * that an earlier reply put in, with anything the user typed beside it).
     *
     * @return false when the editor does not answer, so the caller falls back to [clearTextFallback]
     */
    fun deleteSelectionOrAIText(ic: InputConnection): Boolean {
        val selected = ic.getSelectedText(0)
        if (!selected.isNullOrEmpty()) {
            return ic.commitText("", 1)
        }
        val before = ic.getTextBeforeCursor(MAX_FIELD_LENGTH, 0) ?: return false
        val after = ic.getTextAfterCursor(MAX_FIELD_LENGTH, 0) ?: return false
        if (before.isEmpty() && after.isEmpty()) return true
        return ic.deleteSurroundingText(before.length, after.length)
    }

    /** Selects all through the editor's context menu and replaces it with nothing. */
    fun clearTextFallback(ic: InputConnection): Boolean {
        ic.performContextMenuAction(android.R.id.selectAll)
        return ic.commitText("", 1)
    }

    private companion object {
        const val MAX_FIELD_LENGTH = 10000
    }
}
