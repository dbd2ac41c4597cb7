/*
 * Answers whether the app is in the foreground from the started-activity count that Utils keeps.
 */
package com.soltetec.diskpanda.utils.tool

object AppUtils {

    /** True while at least one of the app's activities is started (visible). */
    @JvmStatic
    fun isAppForeground(): Boolean {
        return Utils.startedCount > 0
    }
}
