package com.cyderel.youyouai.input.cursor

/** A range of the editor's text, [0] its start and [1] its end; empty when both are the same. */
class CursorRange(private val data: IntArray = intArrayOf(0, 0)) {
    operator fun get(index: Int): Int = data[index]

    operator fun set(index: Int, value: Int) {
        data[index] = value
    }

    fun isEmpty(): Boolean = data[0] == data[1]

    fun update(start: Int, end: Int) {
        data[0] = minOf(start, end)
        data[1] = maxOf(start, end)
    }

    override fun equals(other: Any?): Boolean = other is CursorRange && data.contentEquals(other.data)

    override fun hashCode(): Int = data.contentHashCode()

    override fun toString(): String = "[${data[0]},${data[1]}]"
}
