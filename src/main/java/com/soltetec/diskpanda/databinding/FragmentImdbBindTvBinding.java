/*
 * Holds the single RecyclerView of the fragment_imdb_bind_tv layout and offers static factories
 * that either inflate that layout or attach to a view that is already inflated. The overloads
 * without a component pass DataBindingUtil's default component to the deprecated overloads. Those
 * overloads hand the layout id to the ViewDataBinding runtime, which builds the concrete subclass
 * that fills the field.
 */
package com.soltetec.diskpanda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.soltetec.diskpanda.R;

public abstract class FragmentImdbBindTvBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  /**
   * _localFieldCount goes to the base class as the number of observable fields a subclass tracks.
   */
  protected FragmentImdbBindTvBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
  }

  @NonNull
  public static FragmentImdbBindTvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentImdbBindTvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the new tree is added to root. When root is null, no parent
    // layout parameters are applied.
    return ViewDataBinding.<FragmentImdbBindTvBinding>inflateInternal(inflater, R.layout.fragment_imdb_bind_tv, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentImdbBindTvBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentImdbBindTvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentImdbBindTvBinding>inflateInternal(inflater, R.layout.fragment_imdb_bind_tv, null, false, component);
  }

  public static FragmentImdbBindTvBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentImdbBindTvBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for the layout id and builds it over the existing view tree without
    // inflating anything.
    return (FragmentImdbBindTvBinding)bind(component, view, R.layout.fragment_imdb_bind_tv);
  }
}
