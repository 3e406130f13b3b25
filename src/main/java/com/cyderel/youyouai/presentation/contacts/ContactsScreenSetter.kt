/*
 * Adapts one MutableState into a single-argument callback whose behaviour is chosen by classId.
 * Most variants cast the argument and store it, some drop text over a length limit, one increments
 * a number, one reloads a WebView, and the last two return effect objects. An argument of the
 * wrong type fails its cast with ClassCastException.
 */
package com.cyderel.youyouai.presentation.contacts

import android.webkit.WebView

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.IntSize

import com.cyderel.youyouai.presentation.profile.components.ProfileHeaderOnDisposeEffect

/**
 * Shared single-argument callback bound to one [MutableState]; [classId] selects
 * which variant runs (plain setters, length-limited text setters, counters,
 * WebView reload and dispose effects).
 */
class ContactsScreenSetter(
    private val state: MutableState<*>,
    private val classId: Int,
) : (Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    private fun set(value: Any?) {
        (state as MutableState<Any?>).value = value
    }

    override fun invoke(value: Any?): Any? {
        when (classId) {
            0 -> set(value as Boolean)
            1 -> set(value as String)
            2 -> set(value as String)
            3 -> set(value as String)
            4 -> set(value as String)
            5 -> set(value as String)
            6 -> set(value as String)
            7 -> set(value as String)
            8 -> set(value as String)
            9 -> set(value as String)
            10 -> {
                val text = value as String
                // A 5001-character string is ignored and the state keeps its previous value; 5000
                // characters is still stored.
                if (text.length <= 5000) {
                    set(text)
                }
            }
            11 -> set(value as IntSize)
            12 -> {
                val text = value as String
                if (text.length <= 1000) {
                    set(text)
                }
            }
            13 -> {
                val text = value as String
                if (text.length <= 100) {
                    set(text)
                }
            }
            // The argument is ignored here: a stored 3 becomes 4, and the Number cast allows any
            // numeric type, which toInt then converts.
            14 -> set((state.value as Number).toInt() + 1)
            15 -> {
                val view = value as WebView
                // Only reload when the WebView is not already showing the wanted URL.
                if (view.url != state.value) {
                    view.loadUrl(state.value as String)
                }
            }
            // Returns a ProfileHeaderOnDisposeEffect on the same state with variant 0; else uses
            // variant 1.
            16 -> return ProfileHeaderOnDisposeEffect(state, 0)
            else -> return ProfileHeaderOnDisposeEffect(state, 1)
        }
        // Every branch except the two effect variants returns Unit.
        return Unit
    }
}
