// Stand-in for LoadSir (com.kingja.loadsir:loadsir, JCenter only, not served by Maven Central):
// only the members this app calls. Shows a registered status page above the original content
// (hidden meanwhile), or the content alone, in the frame that took the target view's place.
package com.kingja.loadsir.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kingja.loadsir.callback.Callback;

import java.util.HashMap;
import java.util.Map;

public class LoadService<T> {
    private final LoadSir loadSir;
    private final View target;
    private final FrameLayout loadLayout;
    private final Callback.OnReloadListener onReloadListener;
    private final Map<Class<? extends Callback>, Callback> ownCallbacks = new HashMap<>();

    LoadService(LoadSir loadSir, View target, Callback.OnReloadListener onReloadListener) {
        if (target == null || !(target.getParent() instanceof ViewGroup)) {
            throw new IllegalStateException("LoadSir target must be a view that has a parent");
        }
        this.loadSir = loadSir;
        this.target = target;
        this.onReloadListener = onReloadListener;
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        parent.removeViewAt(index);
        Context context = target.getContext();
        loadLayout = new FrameLayout(context);
        loadLayout.setId(View.generateViewId());
        parent.addView(loadLayout, index, params);
        if (loadSir.defaultCallback != null) {
            showCallback(loadSir.defaultCallback);
        } else {
            showSuccess();
        }
    }

    /** Shows the original content again. */
    public void showSuccess() {
        show(target);
    }

    /** Shows the page of a callback class registered with LoadSir. */
    public void showCallback(Class<? extends Callback> callbackClass) {
        Callback callback = callbackFor(callbackClass);
        if (callback == null) {
            throw new IllegalArgumentException(callbackClass.getName() + " is not registered with LoadSir");
        }
        show(callback.getRootView(target.getContext(), onReloadListener));
    }

    /**
     * The content stays in the frame (its views can still be found), hidden while a status page
     * shows above it, as LoadSir's LoadLayout keeps it.
     */
    private void show(View view) {
        if (target.getParent() != loadLayout) {
            loadLayout.addView(target, 0, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        while (loadLayout.getChildCount() > 1) {
            loadLayout.removeViewAt(1);
        }
        if (view == target) {
            target.setVisibility(View.VISIBLE);
            return;
        }
        target.setVisibility(View.INVISIBLE);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        loadLayout.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Each service gets its own callback objects, since one page view can sit in one place only. */
    private Callback callbackFor(Class<? extends Callback> callbackClass) {
        Callback own = ownCallbacks.get(callbackClass);
        if (own != null) {
            return own;
        }
        for (Callback prototype : loadSir.callbacks) {
            if (prototype.getClass() == callbackClass) {
                try {
                    own = callbackClass.getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    own = prototype;
                }
                ownCallbacks.put(callbackClass, own);
                return own;
            }
        }
        return null;
    }
}
