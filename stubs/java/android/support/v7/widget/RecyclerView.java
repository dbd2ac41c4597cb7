/* Stand-in for the Android support library (com.android.support, Google Maven only): SmartRefreshLayout
 * 2.0.5, the release Maven Central serves, is built against it. Only what that library uses; hands on
 * to the AndroidX class of the same role. */
package android.support.v7.widget;

import android.content.Context;

public class RecyclerView extends androidx.recyclerview.widget.RecyclerView {
    public RecyclerView(Context context) {
        super(context);
    }
}
