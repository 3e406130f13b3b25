/*
 * Adapts FcitxLambda2 to java.util.function.Function by passing it and the uncast argument to a
 * Fcitx helper.
 */
package com.cyderel.youyouai.core

import java.util.function.Function

class FcitxLambda3(
    private val delegate: FcitxLambda2
) : Function<Any?, Any?> {
    override fun apply(p1: Any?): Any? {
        return Fcitx.`$r8$lambda$0aEYROVcrze_hOt94sIiFKQdZHQ`(delegate, p1)
    }
}
