/*
 * Declares the two calls a view needs to show or clear a keyboard message.
 */
package com.cyderel.youyouai.input.message

/** 键盘消息宿主：显示 KeyboardMessageCenter 分发的消息 */
interface KeyboardMessageHost {
    fun showMessage(message: KeyboardMessage)

    fun clearMessage()
}
