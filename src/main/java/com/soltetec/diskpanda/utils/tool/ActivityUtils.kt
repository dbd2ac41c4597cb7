/*
 * Queries and finishes the activities that Utils tracks; each call copies the shared list under
 * its lock and works on the copy, top first.
 */
package com.soltetec.diskpanda.utils.tool

import android.app.Activity
import android.content.Context

/**
 * Reads the activity stack that Utils keeps (Utils.init must have run in the Application).
 */
object ActivityUtils {

    /** Live activities, the top one first. */
    @JvmStatic
    fun getActivityList(): List<Activity> {
        // A reversed copy taken under the same lock the lifecycle callbacks use, so callers can
        // iterate it without holding the lock.
        return synchronized(Utils.activities) { Utils.activities.reversed() }
    }

    /** The last resumed activity that is not finishing, or null when there is none. */
    @JvmStatic
    fun getTopActivity(): Activity? {
        return getActivityList().firstOrNull { !it.isFinishing && !it.isDestroyed }
    }

    /** The top activity, or the Application when no activity is alive. */
    @JvmStatic
    fun getTopActivityOrApp(): Context {
        return getTopActivity() ?: Utils.getApp()
    }

    @JvmStatic
    fun finishAllActivities() {
        // Iterates the copy, which stays unchanged when the lifecycle callbacks later remove
        // finished activities from the live list.
        getActivityList().forEach { it.finish() }
    }
}
