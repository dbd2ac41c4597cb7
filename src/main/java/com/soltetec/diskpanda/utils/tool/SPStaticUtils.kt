/*
 * Wraps one private preferences file for app-wide settings. put picks the typed putter from the
 * runtime type of the value, and the getters read values back with defaults. A key must be read
 * with the getter that matches the type it was put with, because SharedPreferences throws
 * ClassCastException otherwise: put("k", 5L) followed by getInt("k") throws.
 */
package com.soltetec.diskpanda.utils.tool

import android.content.Context
import android.content.SharedPreferences

/**
 * App-wide settings in one SharedPreferences file.
 */
object SPStaticUtils {

    private const val FILE_NAME = "sp_static_utils"

    private fun sp(): SharedPreferences {
        return Utils.getApp().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
    }

    /**
     * Stores String, Int, Long, Float, Double (as Float), Boolean or a Set of Strings under key;
     * null removes the key. Any other type is stored as its toString().
     */
    @JvmStatic
    fun put(key: String, value: Any?) {
        val editor = sp().edit()
        when (value) {
            null -> editor.remove(key)
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            is Double -> editor.putFloat(key, value.toFloat())
            is Boolean -> editor.putBoolean(key, value)
            is Set<*> -> editor.putStringSet(key, value.map { it.toString() }.toSet())
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    @JvmStatic
    @JvmOverloads
    fun getString(key: String, defaultValue: String = ""): String {
        return sp().getString(key, defaultValue) ?: defaultValue
    }

    /** With a null default, a missing key gives null. */
    @JvmStatic
    @JvmName("getStringOrNull")
    fun getString(key: String, defaultValue: String?): String? {
        return sp().getString(key, defaultValue)
    }

    /** A missing key gives -1 unless a default is passed. */
    @JvmStatic
    @JvmOverloads
    fun getInt(key: String, defaultValue: Int = -1): Int {
        return sp().getInt(key, defaultValue)
    }

    @JvmStatic
    @JvmOverloads
    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean {
        return sp().getBoolean(key, defaultValue)
    }

    @JvmStatic
    fun remove(key: String) {
        sp().edit().remove(key).apply()
    }
}
