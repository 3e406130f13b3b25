package com.cyderel.youyouai.input.message

/**
 * 键盘消息类型。defaultDurationMs matches the Toast that KeyboardMessageCenter shows when no overlay
 * is attached: short (2 s) for INFO, long (3.5 s) for WARNING and ERROR.
 */
enum class KeyboardMessageType(val defaultDurationMs: Long) {
    INFO(2000L),
    WARNING(3500L),
    ERROR(3500L),
}
