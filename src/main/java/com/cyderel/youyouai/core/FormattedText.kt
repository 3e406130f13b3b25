package com.cyderel.youyouai.core

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.BackgroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan

/**
 * Preedit text as the engine formats it: pieces of text, each with its format flags, and the
 * cursor inside the whole text (-1 for none).
 */
class FormattedText(
    val strings: Array<String>,
    val flags: IntArray,
    val cursor: Int,
) : CharSequence {

    private val text = strings.joinToString("")

    override val length: Int get() = text.length

    override fun get(index: Int): Char = text[index]

    override fun subSequence(startIndex: Int, endIndex: Int): CharSequence = text.subSequence(startIndex, endIndex)

    override fun toString(): String = text

    /** Same pieces with the same flags; the cursor is not compared. */
    fun spanEquals(other: FormattedText): Boolean =
        strings.contentEquals(other.strings) && flags.contentEquals(other.flags)

    /** The text with its pieces underlined, bold or highlighted in [highlightColor] as flagged. */
    fun toSpannedString(highlightColor: Int): SpannedString {
        val builder = SpannableStringBuilder()
        strings.forEachIndexed { i, piece ->
            val start = builder.length
            builder.append(piece)
            val end = builder.length
            val flag = flags.getOrElse(i) { 0 }
            if (flag and UNDERLINE != 0) builder.setSpan(UnderlineSpan(), start, end, 0)
            if (flag and HIGHLIGHT != 0) builder.setSpan(BackgroundColorSpan(highlightColor), start, end, 0)
            if (flag and BOLD != 0) builder.setSpan(StyleSpan(Typeface.BOLD), start, end, 0)
        }
        return SpannedString(builder)
    }

    companion object {
        // fcitx5's TextFormatFlag values
        private const val UNDERLINE = 1 shl 3
        private const val HIGHLIGHT = 1 shl 4
        private const val BOLD = 1 shl 6

        val Empty = FormattedText(emptyArray(), IntArray(0), -1)
    }
}
