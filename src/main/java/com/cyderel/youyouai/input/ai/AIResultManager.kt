package com.cyderel.youyouai.input.ai

/**
 * The finished replies of the current generation and the panel's UI state. results and cache are
 * one list: the stream's completion writes through cache, the exit tracking reads results.
 */
class AIResultManager {

    /** Normalised final replies, in the order the stream gave them. */
    val results = ArrayList<String>()

    val cache: ArrayList<String>
        get() = results

    /** Set by AIWindow.updateUIState; READY or SELECTED with results means a session to report. */
    var currentState: AIWindow.UIState = AIWindow.UIState.INITIAL

    /** 1 = cleaned up with nothing kept, 2 = a request is running, 3 = results are held. */
    var operationsSinceCleanUp: Int = 0

    /** Drops the replies and returns to the initial state. */
    fun clearResults() {
        results.clear()
        currentState = AIWindow.UIState.INITIAL
        operationsSinceCleanUp = 1
    }
}
