// Stand-in for Android-skin-support (skin.support:*, JCenter only, not served by Maven Central):
// only the members this app calls. Keeps the chosen skin (name and strategy, saved in
// SharedPreferences), and on every change walks the open activities: each activity and each view
// that implements SkinCompatSupportable gets applySkin(), and the window background is re-read
// through the skin.
package skin.support;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import skin.support.app.SkinLayoutInflater;
import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatSupportable;

public class SkinCompatManager {
    public static final int SKIN_LOADER_STRATEGY_NONE = -1;
    /** Skin resources live in the app itself, named with a "_<skin name>" suffix. */
    public static final int SKIN_LOADER_STRATEGY_BUILD_IN = 1;

    public interface SkinLoaderListener {
        void onStart();

        void onSuccess();

        void onFailed(String errMsg);
    }

    private static final String PREFS = "skin_support_stand_in";
    private static final String KEY_NAME = "skin_name";
    private static final String KEY_STRATEGY = "skin_strategy";
    private static volatile SkinCompatManager instance;

    private final Context appContext;
    private final List<SkinLayoutInflater> inflaters = new ArrayList<>();
    /** Open activities, each with the skin version it last applied. */
    private final Map<Activity, Integer> activities = new WeakHashMap<>();
    private int skinVersion;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean skinWindowBackgroundEnable = true;
    private String skinName = "";
    private int strategy = SKIN_LOADER_STRATEGY_NONE;

    private SkinCompatManager(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (appContext instanceof Application) {
            ((Application) appContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    activities.put(activity, skinVersion);
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    // An activity that was in the background during a skin change catches up now.
                    Integer applied = activities.get(activity);
                    if (applied != null && applied != skinVersion) {
                        applyTo(activity);
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    activities.remove(activity);
                }
            });
        }
    }

    /**
     * Sets up the manager for the whole application (activities are tracked by lifecycle); a new
     * application (each test under Robolectric has its own) gets a new manager.
     */
    public static SkinCompatManager withoutActivity(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.appContext != app) {
            synchronized (SkinCompatManager.class) {
                if (instance == null || instance.appContext != app) {
                    instance = new SkinCompatManager(context);
                }
            }
        }
        return instance;
    }

    /** Null until withoutActivity has run. */
    public static SkinCompatManager getInstance() {
        return instance;
    }

    public SkinCompatManager addInflater(SkinLayoutInflater inflater) {
        inflaters.add(inflater);
        return this;
    }

    public List<SkinLayoutInflater> getInflaters() {
        return inflaters;
    }

    public SkinCompatManager setSkinWindowBackgroundEnable(boolean enable) {
        skinWindowBackgroundEnable = enable;
        return this;
    }

    public String getCurSkinName() {
        return skinName;
    }

    public int getCurStrategy() {
        return strategy;
    }

    /** Loads the skin saved by an earlier run (the default skin when none was saved). */
    public void loadSkin() {
        SharedPreferences prefs = prefs();
        apply(prefs.getString(KEY_NAME, ""), prefs.getInt(KEY_STRATEGY, SKIN_LOADER_STRATEGY_NONE), null);
    }

    public void loadSkin(String skinName, SkinLoaderListener listener, int strategy) {
        // Every other strategy fails through onFailed here, unlike the library, which also loads
        // skins from assets and by prefix.
        if (strategy != SKIN_LOADER_STRATEGY_BUILD_IN) {
            if (listener != null) {
                listener.onFailed("Only the built-in skin strategy is supported");
            }
            return;
        }
        apply(skinName == null ? "" : skinName, strategy, listener);
    }

    /** Back to the app's own resources. */
    public void restoreDefaultTheme() {
        apply("", SKIN_LOADER_STRATEGY_NONE, null);
    }

    private void apply(String name, int newStrategy, SkinLoaderListener listener) {
        if (listener != null) {
            listener.onStart();
        }
        skinName = name;
        strategy = name.isEmpty() ? SKIN_LOADER_STRATEGY_NONE : newStrategy;
        skinVersion++;
        prefs().edit().putString(KEY_NAME, skinName).putInt(KEY_STRATEGY, strategy).apply();
        // The skin is applied at once, on the main thread, with no background loading task as in
        // the library.
        Runnable notifyAll = () -> {
            for (Activity activity : new ArrayList<>(activities.keySet())) {
                applyTo(activity);
            }
            if (listener != null) {
                listener.onSuccess();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notifyAll.run();
        } else {
            mainHandler.post(notifyAll);
        }
    }

    private void applyTo(Activity activity) {
        activities.put(activity, skinVersion);
        if (activity.isFinishing()) {
            return;
        }
        Window window = activity.getWindow();
        if (skinWindowBackgroundEnable && window != null) {
            TypedArray a = activity.obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
            int resId = a.getResourceId(0, 0);
            a.recycle();
            if (resId != 0) {
                try {
                    window.setBackgroundDrawable(ContextCompat.getDrawable(activity,
                            SkinCompatResources.skinResId(activity, resId)));
                } catch (RuntimeException e) {
                    // not a drawable or colour resource; leave the window as it is
                }
            }
        }
        if (window != null) {
            applyToViews(window.getDecorView());
        }
        if (activity instanceof SkinCompatSupportable) {
            ((SkinCompatSupportable) activity).applySkin();
        }
    }

    private static void applyToViews(View view) {
        if (view instanceof SkinCompatSupportable) {
            ((SkinCompatSupportable) view).applySkin();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyToViews(group.getChildAt(i));
            }
        }
    }

    private SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
