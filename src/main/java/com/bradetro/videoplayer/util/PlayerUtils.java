/*
 * Static helpers shared by the player screens, none of which keeps state. They find the Activity
 * behind a wrapped Context, convert dp and sp to pixels and read the screen height. They also set
 * margins and stop RecyclerView change animations. The rest format file extensions, dates and byte
 * sizes.
 */
package com.bradetro.videoplayer.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers of the player screens.
 */
public class PlayerUtils {

    /**
     * Private, so the class is never instantiated.
     */
    private PlayerUtils() {
    }

    /**
     * The Activity behind a context, unwrapping ContextWrappers; null when there is none.
     */
    public static Activity scanForActivity(Context context) {
        Context current = context;
        while (current != null) {
            if (current instanceof Activity) {
                return (Activity) current;
            }
            if (current instanceof ContextWrapper) {
                Context base = ((ContextWrapper) current).getBaseContext();
                // A wrapper whose base is itself would loop forever, so it ends the search; a null
                // base also ends the loop.
                if (base == current) {
                    return null;
                }
                current = base;
            } else {
                // A Context that is neither an Activity nor a ContextWrapper cannot lead to one.
                return null;
            }
        }
        return null;
    }

    public static int dp2px(Context context, float dp) {
        // The cast truncates: at density 1.5, 10 dp gives 15 px and 0.5 dp gives 0 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public static int sp2px(Context context, float sp) {
        // sp also follows the user's font scale, so the same value can give more pixels than dp.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Screen height in px; with isIncludeNav the full display, system bars included.
     */
    public static int getScreenHeight(Context context, boolean isIncludeNav) {
        if (isIncludeNav) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                DisplayMetrics metrics = new DisplayMetrics();
                // getRealMetrics measures the whole display, with system decorations included.
                wm.getDefaultDisplay().getRealMetrics(metrics);
                if (metrics.heightPixels > 0) {
                    return metrics.heightPixels;
                }
            }
        }
        // The app's display metrics serve as fallback when isIncludeNav is false or the real
        // metrics gave no height.
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Sets the view's margins in px, when its layout params carry margins.
     */
    public static void setMarginPx(View view, int left, int top, int right, int bottom) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).setMargins(left, top, right, bottom);
            // Setting the params again requests a new layout, so the margins take effect.
            view.setLayoutParams(params);
        }
    }

    /**
     * Turns off change animations, so rows redrawn with notifyItemChanged do not flicker.
     */
    public static void disableAnimator(RecyclerView recyclerView) {
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        // Animators of any other type are left as they are.
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
    }

    /**
     * The text after the last "." of the name or path, "" when there is none. For example
     * "/a/b/movie.en.srt" gives "srt".
     */
    public static String getExtensionName(String fileName) {
        if (fileName == null) {
            return "";
        }
        int slash = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
        int dot = fileName.lastIndexOf('.');
        // dot <= slash rejects a dot inside a directory name and the no-dot case, where both are
        // -1; e.g. "/a.b/file" gives "", and so does "movie.".
        if (dot <= slash || dot == fileName.length() - 1) {
            return "";
        }
        return fileName.substring(dot + 1);
    }

    /**
     * A date in English, e.g. "Mar 05,2021", from ms since the epoch.
     */
    public static String formatTime(long millis) {
        // A new formatter is made on every call, since SimpleDateFormat is not thread-safe; it
        // uses the device's time zone.
        return new SimpleDateFormat("MMM dd,yyyy", Locale.ENGLISH).format(new Date(millis));
    }

    /**
     * Binary units with two decimals: 1536 gives "1.50KB", 1048576 gives "1.00MB".
     */
    public static String byte2FitMemorySize(long byteNum) {
        if (byteNum < 0) {
            return "";
        } else if (byteNum < 1024) {
            // The default locale picks the decimal mark, so 1536 can read "1,50KB" on some
            // devices; sizes of 1024 GB and more stay in GB, e.g. "2048.00GB".
            return String.format(Locale.getDefault(), "%.2fB", (double) byteNum);
        } else if (byteNum < 1048576) {
            return String.format(Locale.getDefault(), "%.2fKB", (double) byteNum / 1024);
        } else if (byteNum < 1073741824) {
            return String.format(Locale.getDefault(), "%.2fMB", (double) byteNum / 1048576);
        } else {
            return String.format(Locale.getDefault(), "%.2fGB", (double) byteNum / 1073741824);
        }
    }
}
