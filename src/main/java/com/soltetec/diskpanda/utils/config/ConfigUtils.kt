/*
 * Stores and reads remote configuration values as strings in a private preferences file reached
 * through Utils.getApp(). saveConfig swaps the whole set at once, and the readers turn a missing
 * key into null or into a default, so keys dropped from a newer fetch disappear as well.
 */
package com.soltetec.diskpanda.utils.config

import android.content.Context
import android.content.SharedPreferences
import com.soltetec.diskpanda.utils.tool.Utils

/**
 * Values of the app's remote configuration (update notices, service notice), as last fetched by
 * UpdateChecker, kept in their own SharedPreferences file as text.
 */
object ConfigUtils {

    private const val FILE_NAME = "remote_config"

    private fun sp(): SharedPreferences {
        return Utils.getApp().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
    }

    /** Replaces the stored values with these (null values are dropped). */
    @JvmStatic
    fun saveConfig(values: Map<String, Any?>) {
        // clear() on the same editor drops every old key in the same commit, so a key absent from
        // the new map is gone after the save instead of keeping its old value.
        val editor = sp().edit().clear()
        for ((key, value) in values) {
            if (value != null) {
                editor.putString(key, value.toString())
            }
        }
        editor.apply()
    }

    /** The value of key, or null when it was not fetched. */
    @JvmStatic
    fun readStringConfig(key: String): String? {
        return sp().getString(key, null)
    }

    /** The value of key as a number; defaultValue when missing or not a whole number. */
    @JvmStatic
    fun readIntegerConfig(key: String, defaultValue: Int): Int {
        // Trimmed before parsing: " 42 " gives 42, while "4.5", "" or a value beyond Int range
        // gives defaultValue.
        return readStringConfig(key)?.trim()?.toIntOrNull() ?: defaultValue
    }
}
