/*
 * Process-wide static holder for a context and a package name, set by init and read by the other
 * reader helpers.
 */
package com.android.read.utils;

import android.content.Context;

/**
 * Holds the application context for the reader module. MyApplication calls init from onCreate
 * before its own instance is set, so the reader keeps its own copy of the context.
 */
public class ReadApp {
    private static Context context;
    private static String packageName;

    private ReadApp() {
    }

    public static void init(Context ctx, String pkgName) {
        // The application context is kept, never an activity, so nothing is leaked.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        packageName = pkgName;
    }

    public static Context getContext() {
        // Fails fast instead of returning null, so a call made before init shows up at the caller.
        if (context == null) {
            throw new IllegalStateException("ReadApp.init must be called first");
        }
        return context;
    }

    /**
     * Unlike getContext, this returns null before init instead of throwing.
     */
    public static String getPackageName() {
        return packageName;
    }
}
