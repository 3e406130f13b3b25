/*
 * Adapts one-argument callbacks by id: id 0 casts the value to Float and truncates it to Int (3.9f
 * becomes 3), while any other id forwards a focus state's isFocused flag.
 */
package com.cyderel.youyouai.ui.settings

import androidx.compose.ui.focus.FocusStateImpl

// 类的功能：KeyboardSettingsScreenKt 中生成的同名 lambda 实现薄壳。
class KeyboardSettingsScreenLambda54 : Function1<Any, Unit> {
    private val `$id`: Int

    private val `$function`: Function1<Any?, Unit>

    constructor(function: Function1<Any?, Unit>, id: Int) : super() {
        `$id` = id
        `$function` = function
    }

    override fun invoke(value: Any) {
        when (`$id`) {
            // 滑块数值取整后回调
            0 -> `$function`((value as Float).toInt())
            // 输入框焦点变化回调
            else -> `$function`((value as FocusStateImpl).isFocused)
        }
    }
}
