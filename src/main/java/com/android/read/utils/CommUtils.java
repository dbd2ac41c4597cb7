/*
 * Static helpers that read display metrics. Width and height come from the context's resources,
 * and the real height comes from the default display through the window manager. The dp
 * conversions use the density of the context held by ReadApp, so ReadApp.init must have run before
 * dpToPx or dpToPxInt is called.
 */
package com.android.read.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * Screen size and unit helpers for the reader.
 */
public class CommUtils {

    private CommUtils() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The usable height, without the parts the system bars take.
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The full physical height of the display, system bars included. Falls back to the usable
     * height when no window manager is at hand.
     */
    public static int getRealScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return getScreenHeight(context);
        }
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics fills metrics with the full display size; a height of zero or less falls
        // back to the resources' height.
        display.getRealMetrics(metrics);
        return metrics.heightPixels > 0 ? metrics.heightPixels : getScreenHeight(context);
    }

    public static float dpToPx(float dp) {
        // Density is the pixels-per-dp factor, e.g. 2.0 turns 10 dp into 20 px.
        return dp * ReadApp.getContext().getResources().getDisplayMetrics().density;
    }

    /**
     * Rounded to the nearest pixel, e.g. 15 dp at density 3 gives 45.
     */
    public static int dpToPxInt(float dp) {
        // Adding 0.5 before the int cast rounds half up for non-negative values, e.g. 10.5 px
        // gives 11.
        return (int) (dpToPx(dp) + 0.5f);
    }
}
