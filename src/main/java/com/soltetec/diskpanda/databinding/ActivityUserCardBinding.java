/*
 * Holds typed references to the views of the activity_user_card layout, a RecyclerView plus the
 * binding of an included title bar, along with the static factories that build them. The inflate
 * overloads either supply DataBindingUtil.getDefaultComponent() or pass the caller's component
 * through to inflateInternal with the layout id. bind attaches to a view that was already
 * inflated.
 */
package com.soltetec.diskpanda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soltetec.diskpanda.R;

public abstract class ActivityUserCardBinding extends ViewDataBinding {
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    @NonNull
    public final CommonTitleBarLayoutBinding titleBar;

    /**
     * _localFieldCount is the number of observed local fields and is supplied by the concrete
     * subclass, which also casts both views out of its mapped slot array.
     */
    protected ActivityUserCardBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.recyclerview.widget.RecyclerView recyclerView
        , CommonTitleBarLayoutBinding titleBar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
        this.titleBar = titleBar;
    }

    @NonNull
  public static ActivityUserCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates to the four-argument overload using the app-wide default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
  @NonNull
  public static ActivityUserCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {

        // Whether the root is added to root is decided by attachToRoot; root may be null.
        return ViewDataBinding.<ActivityUserCardBinding>inflateInternal(inflater, R.layout.activity_user_card, root, attachToRoot, component);
    }
    @NonNull
  public static ActivityUserCardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
  @NonNull
  public static ActivityUserCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {

        // Passes a null parent and false, so the root comes back detached and the caller must add
        // it to a hierarchy.
        return ViewDataBinding.<ActivityUserCardBinding>inflateInternal(inflater, R.layout.activity_user_card, null, false, component);
    }
    public static ActivityUserCardBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivityUserCardBinding bind(@NonNull View view, @Nullable Object component) {

        // The cast assumes view is the root of an activity_user_card layout; the layout id picks
        // which binding class is built.
        return (ActivityUserCardBinding) ActivityUserCardBinding.bind(component, view, R.layout.activity_user_card);
    }

}
