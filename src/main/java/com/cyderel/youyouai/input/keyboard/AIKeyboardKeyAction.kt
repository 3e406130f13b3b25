package com.cyderel.youyouai.input.keyboard

/** The keys of the AI panel's key column. */
sealed class AIKeyboardKeyAction {
    /** Empties the text field. */
    data object ClearAction : AIKeyboardKeyAction()

    /** Goes to the keyboard's text layout to edit the selected reply. */
    data object EditAction : AIKeyboardKeyAction()

    /** Runs the return key and goes back to the keyboard. */
    data object SendAction : AIKeyboardKeyAction()
}
