/*
 * Holds an ImmutableGraph and, when invoked, casts the argument to String and passes both to a
 * Fcitx helper.
 */
package com.cyderel.youyouai.core

import com.cyderel.youyouai.utils.ImmutableGraph

class FcitxLambda2(
    private val immutableGraph: ImmutableGraph
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        return Fcitx.`$r8$lambda$PRQGyJWWK8vp7_9BIMlmMT0w03Q`(immutableGraph, p1 as String)
    }
}
