/*
 * Reads device and system details from Build and Settings.Secure, giving "" in place of null so
 * callers can append the values directly.
 */
package com.soltetec.diskpanda.utils

import android.annotation.SuppressLint
import android.os.Build
import android.provider.Settings
import com.soltetec.diskpanda.utils.tool.Utils

object DeviceUtils {

    fun getDeviceBrand(): String = Build.BRAND ?: ""

    fun getSystemModel(): String = Build.MODEL ?: ""

    /** The Android release, e.g. "13". */
    fun getSystemVersion(): String = Build.VERSION.RELEASE ?: ""

    /** Settings.Secure.ANDROID_ID, or "" when it can't be read. */
    @SuppressLint("HardwareIds")
    fun getAndroidID(): String {
        return try {
            // Any exception from the resolver also gives "".
            Settings.Secure.getString(Utils.getApp().contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}
