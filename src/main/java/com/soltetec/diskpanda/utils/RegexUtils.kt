/*
 * Tells whether text looks like an email address ending in a label of two or more letters.
 */
package com.soltetec.diskpanda.utils

object RegexUtils {

    private val EMAIL = Regex("^[\\w.%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$")

    fun isEmail(input: CharSequence?): Boolean {
        return !input.isNullOrEmpty() && EMAIL.matches(input)
    }
}
