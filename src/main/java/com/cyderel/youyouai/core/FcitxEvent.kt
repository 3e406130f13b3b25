package com.cyderel.youyouai.core

/**
 * An event the input engine sends to its clients: the service turns them into edits of the
 * focused field, the input view into changes of its windows.
 */
sealed class FcitxEvent<T>(open val data: T) {

    /** Text to commit; [Data.cursor] is the cursor inside it, -1 for "after the text". */
    class CommitStringEvent(override val data: Data) : FcitxEvent<CommitStringEvent.Data>(data) {
        data class Data(val text: String, val cursor: Int)
    }

    /**
     * A key the engine did not turn into text. A virtual one came from the on-screen keyboard; a
     * real one carries the [Data.timestamp] of the Android key event the service sent it.
     */
    class KeyEvent(override val data: Data) : FcitxEvent<KeyEvent.Data>(data) {
        data class Data(
            val sym: KeySym,
            val states: KeyStates,
            val unicode: Int,
            val up: Boolean,
            val timestamp: Int,
        )
    }

    /** The text being composed in the client (the preedit). */
    class ClientPreeditEvent(override val data: FormattedText) : FcitxEvent<FormattedText>(data)

    /** Deletes [Data.before] characters before the cursor and [Data.after] after it. */
    class DeleteSurroundingEvent(override val data: Data) : FcitxEvent<DeleteSurroundingEvent.Data>(data) {
        data class Data(val before: Int, val after: Int)
    }

    /** The active input method changed. */
    class IMChangeEvent(override val data: InputMethodEntry) : FcitxEvent<InputMethodEntry>(data)
}
