/* Stand-in for the Android support library (com.android.support, Google Maven only): SmartRefreshLayout
 * 2.0.5, the release Maven Central serves, is built against it. Only what that library uses; hands on
 * to the AndroidX class of the same role. */
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {
    public static int getColor(Context context, int id) {
        return androidx.core.content.ContextCompat.getColor(context, id);
    }
}
