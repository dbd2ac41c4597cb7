package com.soltetec.diskpanda.utils.tool

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Holds the Application for the static helpers of this package and keeps the list of live
 * activities (the last one resumed is on top), fed by the lifecycle callbacks that init registers.
 */
object Utils {

    private var app: Application? = null
    /** The Application whose activities the callbacks follow. */
    private var callbacksRegisteredOn: Application? = null

    /** Live activities, oldest first; the top activity is the last element. */
    internal val activities = ArrayList<Activity>()

    /** Activities between onStart and onStop; above 0 the app is in the foreground. */
    @Volatile
    internal var startedCount = 0

    @JvmStatic
    fun init(application: Application) {
        app = application
        if (callbacksRegisteredOn !== application) {
            callbacksRegisteredOn = application
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
        }
    }

    /**
     * The Application given to init. Helpers such as SPStaticUtils run before init in
     * Application.onCreate, so until then the process's current Application is looked up.
     */
    @JvmStatic
    fun getApp(): Application {
        app?.let { return it }
        val current = currentApplication()
            ?: throw IllegalStateException("Utils.init(application) has not been called")
        app = current
        return current
    }

    private fun currentApplication(): Application? {
        return try {
            val activityThread = Class.forName("android.app.ActivityThread")
            activityThread.getMethod("currentApplication").invoke(null) as? Application
        } catch (e: Exception) {
            null
        }
    }

    private val lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            moveToTop(activity)
        }

        override fun onActivityStarted(activity: Activity) {
            startedCount++
        }

        override fun onActivityResumed(activity: Activity) {
            moveToTop(activity)
        }

        override fun onActivityPaused(activity: Activity) {}

        override fun onActivityStopped(activity: Activity) {
            if (startedCount > 0) startedCount--
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityDestroyed(activity: Activity) {
            synchronized(activities) { activities.remove(activity) }
        }
    }

    private fun moveToTop(activity: Activity) {
        synchronized(activities) {
            activities.remove(activity)
            activities.add(activity)
        }
    }
}
