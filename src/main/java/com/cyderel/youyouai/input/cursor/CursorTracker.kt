package com.cyderel.youyouai.input.cursor

/**
 * The editor's selection as the keyboard expects it: each edit the keyboard makes predicts where
 * the selection goes, so that the next edit can use it before the editor reports it back.
 */
class CursorTracker {
    private val current = CursorRange()

    /**
     * The last predicted selection, or the last reported one when nothing is pending; a copy, so
     * that a caller's snapshot stays as it was when it predicts the next move.
     */
    val latest: CursorRange get() = CursorRange(intArrayOf(current[0], current[1]))

    private val predictions = ArrayDeque<CursorRange>()

    fun predict(range: CursorRange) {
        current.update(range[0], range[1])
        predictions.addLast(CursorRange(intArrayOf(range[0], range[1])))
    }

    fun predictOffset(offset: Int) {
        predict(CursorRange(intArrayOf(current[0] + offset, current[1] + offset)))
    }

    /**
     * Takes a selection the editor reported. True when it was predicted (the echo of the
     * keyboard's own edit); otherwise the user moved the cursor, and it replaces every prediction.
     */
    fun consume(start: Int, end: Int): Boolean {
        val reported = CursorRange(intArrayOf(minOf(start, end), maxOf(start, end)))
        val index = predictions.indexOf(reported)
        if (index >= 0) {
            repeat(index + 1) { predictions.removeFirst() }
            return true
        }
        predictions.clear()
        current.update(start, end)
        return false
    }

    /** A new field: its selection as the editor starts it. */
    fun resetTo(start: Int, end: Int) {
        predictions.clear()
        current.update(start, end)
    }
}
