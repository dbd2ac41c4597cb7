/*
 * Each check lowercases the manufacturer and brand and looks for the name as a substring of
 * either.
 */
package com.soltetec.diskpanda.utils

import android.os.Build
import java.util.Locale

/** The maker of the device, from Build.MANUFACTURER and Build.BRAND. */
object RomUtils {

    private fun isMaker(name: String): Boolean {
        // A null field counts as empty, and Locale.ROOT keeps lowercasing the same in any device
        // language.
        val manufacturer = (Build.MANUFACTURER ?: "").lowercase(Locale.ROOT)
        val brand = (Build.BRAND ?: "").lowercase(Locale.ROOT)
        return manufacturer.contains(name) || brand.contains(name)
    }

    fun isGoogle(): Boolean = isMaker("google")

    fun isOneplus(): Boolean = isMaker("oneplus")
}
