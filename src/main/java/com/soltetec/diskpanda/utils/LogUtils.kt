/*
 * Writes debug text to logcat in pieces of at most MAX_LENGTH characters, under a default tag when
 * none is given.
 */
package com.soltetec.diskpanda.utils

import android.util.Log

/**
 * Debug logging through android.util.Log. Long messages are split, since Log cuts a line at about
 * 4000 characters.
 */
object LogUtils {

    private const val DEFAULT_TAG = "DiskPanda"
    private const val MAX_LENGTH = 3000

    fun logD(message: Any?) {
        logD(DEFAULT_TAG, message)
    }

    fun logD(tag: String?, message: Any?) {
        val text = message?.toString() ?: "null"
        // A null or blank tag falls back to the default, for example the empty simpleName of an
        // anonymous class passed to the top-level logD.
        val realTag = if (tag.isNullOrBlank()) DEFAULT_TAG else tag
        var start = 0
        while (start < text.length) {
            // A 7000-character message goes out as pieces of 3000, 3000 and 1000.
            val end = minOf(start + MAX_LENGTH, text.length)
            Log.d(realTag, text.substring(start, end))
            start = end
        }
        // An empty message skips the loop, so it is logged once as an empty line.
        if (text.isEmpty()) {
            Log.d(realTag, "")
        }
    }

    /** Logs each element of a collection, array or map on its own line; anything else as is. */
    fun logCollections(any: Any) {
        // Primitive arrays such as IntArray are not Array<*>, so they are logged whole through
        // toString.
        when (any) {
            is Map<*, *> -> any.forEach { (key, value) -> logD(DEFAULT_TAG, "$key = $value") }
            is Iterable<*> -> any.forEachIndexed { index, item -> logD(DEFAULT_TAG, "[$index] $item") }
            is Array<*> -> any.forEachIndexed { index, item -> logD(DEFAULT_TAG, "[$index] $item") }
            else -> logD(DEFAULT_TAG, any)
        }
    }
}

/** Logs message under the class name of owner (the caller passes itself). */
fun logD(owner: Any?, message: String?) {
    LogUtils.logD(owner?.javaClass?.simpleName, message)
}
