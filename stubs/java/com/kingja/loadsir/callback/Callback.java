// Stand-in for LoadSir (com.kingja.loadsir:loadsir, JCenter only, not served by Maven Central):
// only the members this app calls or implements. A status page (loading, empty, error...) whose
// layout a subclass names in onCreateView.
package com.kingja.loadsir.callback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class Callback {
    /** Told when the user taps a status page to retry. */
    public interface OnReloadListener {
        void onReload(View v);
    }

    private View rootView;

    /** The layout resource of this status page. */
    protected abstract int onCreateView();

    /** Returning true consumes a tap on the page, so no reload is asked for. */
    protected boolean onReloadEvent(Context context, View view) {
        return false;
    }

    /** Inflates the page once and wires taps on it to the reload listener. */
    public View getRootView(final Context context, final OnReloadListener listener) {
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(onCreateView(), null, false);
            rootView.setOnClickListener(v -> {
                if (!onReloadEvent(context, v) && listener != null) {
                    listener.onReload(v);
                }
            });
        }
        return rootView;
    }
}
