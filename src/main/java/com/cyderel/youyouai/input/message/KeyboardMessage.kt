/*
 * Holds one keyboard message's text, severity type and display duration, which defaults from the
 * type; equality, hashing and the string form are hand-written over these three values.
 */
package com.cyderel.youyouai.input.message

/** 键盘消息 */
class KeyboardMessage(
    val text: String,
    val type: KeyboardMessageType,
    val durationMs: Long = type.defaultDurationMs,
) {
    /**
     * Equal only when text, type and duration all match, so passing the type's default duration
     * explicitly gives a message equal to one built without it.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is KeyboardMessage &&
            text == other.text &&
            type == other.type &&
            durationMs == other.durationMs
    }

    override fun hashCode(): Int {
        // Worked form: ((text·31 + type)·31 + duration)·961, where 961 is 31·31.
        val result = (text.hashCode() * 31 + type.hashCode()) * 31
        // The trailing iconResId and accentColor are always null and hash to 0.
        return (result + durationMs.hashCode()) * 961
    }

    override fun toString(): String {
        val typeName = when (type) {
            KeyboardMessageType.INFO -> "INFO"
            KeyboardMessageType.WARNING -> "WARNING"
            KeyboardMessageType.ERROR -> "ERROR"
        }
        return "KeyboardMessage(text=$text, type=$typeName, durationMs=$durationMs, iconResId=null, accentColor=null)"
    }

    companion object {
        /** An ERROR message with the type's default duration. */
        fun error(text: String): KeyboardMessage = KeyboardMessage(text, KeyboardMessageType.ERROR)
    }
}
