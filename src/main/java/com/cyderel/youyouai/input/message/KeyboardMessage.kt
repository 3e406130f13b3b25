package com.cyderel.youyouai.input.message

import coil.request.`CachePolicy$EnumUnboxingLocalUtility`

/** 键盘消息 */
class KeyboardMessage(
    val text: String,
    val type: Int,
    val durationMs: Long = `CachePolicy$EnumUnboxingLocalUtility`.getDefaultDurationMs(type),
) {
    /**
     * Equality covers text, type and durationMs, the same fields hashCode mixes in.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is KeyboardMessage &&
            text == other.text &&
            type == other.type &&
            durationMs == other.durationMs
    }

    /**
     * Multiplying by 961 (31 * 31) folds in the two trailing fields that always hash to 0.
     */
    override fun hashCode(): Int {
        val result = (text.hashCode() * 31 + type) * 31
        // The trailing iconResId and accentColor are always null and hash to 0.
        return (result + durationMs.hashCode()) * 961
    }

    override fun toString(): String {
        // Types outside 1 to 3 print as "null".
        val typeName = when (type) {
            1 -> "INFO"
            2 -> "WARNING"
            3 -> "ERROR"
            else -> "null"
        }
        return "KeyboardMessage(text=$text, type=$typeName, durationMs=$durationMs, iconResId=null, accentColor=null)"
    }
}
