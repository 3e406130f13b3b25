package com.cyderel.youyouai.data.prefs

import android.content.SharedPreferences

/**
 * One setting kept in the app's SharedPreferences under [key], read with [defaultValue] when
 * nothing is stored. Each value written through [setValue] is stored at once and then handed to
 * every registered [OnChangeListener].
 */
abstract class ManagedPreference<T : Any>(
    protected val sharedPreferences: SharedPreferences,
    val key: String,
    val defaultValue: T,
) {

    /** Hears the new value after each write. */
    fun interface OnChangeListener<T> {
        fun onChange(value: T)
    }

    private val listeners = LinkedHashSet<OnChangeListener<T>>()

    var value: T
        get() = if (sharedPreferences.contains(key)) read() else defaultValue
        @JvmName("assignValue")
        set(value) = setValue(value)

    protected abstract fun read(): T

    protected abstract fun write(editor: SharedPreferences.Editor, value: T)

    fun setValue(value: T) {
        sharedPreferences.edit().also { write(it, value) }.apply()
        listeners.toList().forEach { it.onChange(value) }
    }

    /** Returns [listener], so that the caller can keep it for [unregisterOnChangeListener]. */
    fun registerOnChangeListener(listener: OnChangeListener<T>): OnChangeListener<T> {
        listeners.add(listener)
        return listener
    }

    fun unregisterOnChangeListener(listener: OnChangeListener<T>) {
        listeners.remove(listener)
    }

    class PBool(sharedPreferences: SharedPreferences, key: String, defaultValue: Boolean) :
        ManagedPreference<Boolean>(sharedPreferences, key, defaultValue) {
        override fun read() = sharedPreferences.getBoolean(key, defaultValue)
        override fun write(editor: SharedPreferences.Editor, value: Boolean) {
            editor.putBoolean(key, value)
        }
    }

    class PInt(sharedPreferences: SharedPreferences, key: String, defaultValue: Int) :
        ManagedPreference<Int>(sharedPreferences, key, defaultValue) {
        override fun read() = sharedPreferences.getInt(key, defaultValue)
        override fun write(editor: SharedPreferences.Editor, value: Int) {
            editor.putInt(key, value)
        }
    }

    /** An enum stored by its constant's name; a name no constant has reads as the default. */
    class PEnum<E : Enum<E>>(
        sharedPreferences: SharedPreferences,
        key: String,
        defaultValue: E,
    ) : ManagedPreference<E>(sharedPreferences, key, defaultValue) {
        override fun read(): E {
            val name = sharedPreferences.getString(key, null)
            return defaultValue.declaringJavaClass.enumConstants!!.firstOrNull { it.name == name } ?: defaultValue
        }

        override fun write(editor: SharedPreferences.Editor, value: E) {
            editor.putString(key, value.name)
        }
    }

    /** A list of names, stored as one string with the names joined by commas. */
    class PStringLike(sharedPreferences: SharedPreferences, key: String) :
        ManagedPreference<List<String>>(sharedPreferences, key, emptyList()) {
        override fun read(): List<String> =
            sharedPreferences.getString(key, "").orEmpty().split(',').filter { it.isNotEmpty() }

        override fun write(editor: SharedPreferences.Editor, value: List<String>) {
            editor.putString(key, value.joinToString(","))
        }
    }
}
