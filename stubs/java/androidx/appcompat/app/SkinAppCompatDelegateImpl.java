// Stand-in for Android-skin-support (skin.support:skin-support-appcompat, JCenter only, not served
// by Maven Central): only the members this app calls. An AppCompat delegate (one per activity)
// whose view factory first asks the inflaters registered with SkinCompatManager for a skin-aware
// view and otherwise lets AppCompat create the view. It sits in AppCompat's package because
// AppCompatDelegateImpl is package-private.
package androidx.appcompat.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

import skin.support.SkinCompatManager;
import skin.support.app.SkinLayoutInflater;

public class SkinAppCompatDelegateImpl extends AppCompatDelegateImpl {
    private static final Map<Activity, AppCompatDelegate> DELEGATES = new WeakHashMap<>();
    private static boolean cleanupRegistered;

    private SkinAppCompatDelegateImpl(Activity activity, AppCompatCallback callback) {
        super(activity, callback);
    }

    /** The same delegate for every call with the same activity. */
    public static AppCompatDelegate get(Activity activity, AppCompatCallback callback) {
        synchronized (DELEGATES) {
            AppCompatDelegate delegate = DELEGATES.get(activity);
            if (delegate == null) {
                delegate = new SkinAppCompatDelegateImpl(activity, callback);
                DELEGATES.put(activity, delegate);
            }
            // getApplication() is still null while attachBaseContext runs, so this is retried.
            registerCleanup(activity);
            return delegate;
        }
    }

    /** The delegate refers back to its activity, so the entry is dropped when the activity dies. */
    private static void registerCleanup(Activity activity) {
        if (cleanupRegistered || activity.getApplication() == null) {
            return;
        }
        cleanupRegistered = true;
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                synchronized (DELEGATES) {
                    DELEGATES.remove(a);
                }
            }
        });
    }

    @Override
    public View createView(View parent, String name, Context context, AttributeSet attrs) {
        SkinCompatManager manager = SkinCompatManager.getInstance();
        if (manager != null) {
            for (SkinLayoutInflater inflater : manager.getInflaters()) {
                View view = inflater.createView(context, name, attrs);
                if (view != null) {
                    return view;
                }
            }
        }
        return super.createView(parent, name, context, attrs);
    }
}
