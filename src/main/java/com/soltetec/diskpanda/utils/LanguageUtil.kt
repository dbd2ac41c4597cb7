/*
 * Wraps a context so that its resources resolve for a chosen locale.
 */
package com.soltetec.diskpanda.utils

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

object LanguageUtil {

    /** A context whose resources use locale, for Activity.attachBaseContext. */
    fun attachBaseContext(context: Context?, locale: Locale): Context? {
        if (context == null) return null
        // A copy is made, so the context's own configuration is not changed.
        val config = Configuration(context.resources.configuration)
        config.setLocale(locale)
        return context.createConfigurationContext(config)
    }
}
