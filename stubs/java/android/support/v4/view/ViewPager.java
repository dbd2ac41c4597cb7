/* Stand-in for the Android support library (com.android.support, Google Maven only): SmartRefreshLayout
 * 2.0.5, the release Maven Central serves, is built against it. Only what that library uses; hands on
 * to the AndroidX class of the same role. */
package android.support.v4.view;

import android.content.Context;

public class ViewPager extends androidx.viewpager.widget.ViewPager {
    public ViewPager(Context context) {
        super(context);
    }
}
