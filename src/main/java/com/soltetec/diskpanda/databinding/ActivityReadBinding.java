/*
 * Declares the typed base binding for the activity_read layout and exposes its three container
 * views as final fields, which a subclass fills through the protected constructor. Every static
 * inflate and bind resolves R.layout.activity_read through ViewDataBinding. The shorter overloads
 * pass DataBindingUtil.getDefaultComponent() into the deprecated component-taking overloads, which
 * do the work.
 */
package com.soltetec.diskpanda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soltetec.diskpanda.R;

public abstract class ActivityReadBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout flReadView;
    @NonNull
    public final FrameLayout frameLayout;
    @NonNull
    public final RelativeLayout rlController;

    /**
     * _localFieldCount tells the base class how many observable registrations to reserve; the view
     * arguments are stored as given.
     */
    protected ActivityReadBinding(Object _bindingComponent, View _root, int _localFieldCount,
            FrameLayout flReadView, FrameLayout frameLayout, RelativeLayout rlController) {
        super(_bindingComponent, _root, _localFieldCount);
        this.flReadView = flReadView;
        this.frameLayout = frameLayout;
        this.rlController = rlController;
    }

    @NonNull
    public static ActivityReadBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityReadBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot true, the inflated root is added to the given parent.
        return ViewDataBinding.<ActivityReadBinding>inflateInternal(inflater, R.layout.activity_read, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityReadBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityReadBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates detached, with a null parent and attachToRoot false, so the caller must add the
        // root view itself.
        return ViewDataBinding.<ActivityReadBinding>inflateInternal(inflater, R.layout.activity_read, null, false, component);
    }

    @NonNull
    public static ActivityReadBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityReadBinding bind(@NonNull View view, @Nullable Object component) {
        // Looks up or creates the binding for a view that is already inflated, checking it against
        // layout activity_read, and casts the result.
        return (ActivityReadBinding)bind(component, view, R.layout.activity_read);
    }
}
