// Stand-in for the connection to the input engine's daemon (the real app binds to the service
// that hosts the native engine and hands out named connections to it). Here every connection
// reaches one in-process engine stand-in (core.Fcitx), which is always ready.
package com.cyderel.youyouai.daemon

import com.cyderel.youyouai.core.Fcitx
import com.cyderel.youyouai.core.FcitxAPI

/** A named client's way to the engine. */
interface FcitxConnection {
    /** Runs [block] on the engine once it is ready and returns its result. */
    suspend fun <T> runOnReady(block: suspend FcitxAPI.() -> T): T

    /** Runs [block] on the engine at once, ready or not. */
    fun <T> runImmediately(block: FcitxAPI.() -> T): T
}

object FcitxDaemon {
    private val fcitx = Fcitx()
    private val connections = HashMap<String, FcitxConnection>()

    fun connect(name: String): FcitxConnection = synchronized(connections) {
        connections.getOrPut(name) {
            object : FcitxConnection {
                override suspend fun <T> runOnReady(block: suspend FcitxAPI.() -> T): T = fcitx.block()
                override fun <T> runImmediately(block: FcitxAPI.() -> T): T = fcitx.block()
            }
        }
    }

    fun disconnect(name: String) {
        synchronized(connections) { connections.remove(name) }
    }
}
