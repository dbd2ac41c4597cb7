/*
 * Typed holder for the five views of the fragment_imdb_bind layout, with static factories that
 * either inflate the layout or attach to a view that is already inflated. Every inflate overload
 * ends in inflateInternal with the same layout resource. Each bind overload casts the library's
 * result to this type. A concrete subclass finds the views and calls the protected constructor.
 */
package com.soltetec.diskpanda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.soltetec.diskpanda.R;

public abstract class FragmentImdbBindBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout llBind;

  @NonNull
  public final LinearLayout llRecent;

  @NonNull
  public final LinearLayout llUnbind;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvRecent;

  /**
   * Each view arrives already found. The fields are final, so these references stay fixed for the
   * life of the binding.
   */
  protected FragmentImdbBindBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout llBind, LinearLayout llRecent, LinearLayout llUnbind, RecyclerView recyclerView,
      TextView tvRecent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llBind = llBind;
    this.llRecent = llRecent;
    this.llUnbind = llUnbind;
    this.recyclerView = recyclerView;
    this.tvRecent = tvRecent;
  }

  @NonNull
  public static FragmentImdbBindBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component and leaves the actual inflation to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentImdbBindBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentImdbBindBinding>inflateInternal(inflater, R.layout.fragment_imdb_bind, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentImdbBindBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentImdbBindBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with false inflates a detached view, so no parent supplies layout params for
    // the root.
    return ViewDataBinding.<FragmentImdbBindBinding>inflateInternal(inflater, R.layout.fragment_imdb_bind, null, false, component);
  }

  public static FragmentImdbBindBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentImdbBindBinding bind(@NonNull View view, @Nullable Object component) {
    // The library returns the binding for a view tagged with this layout, and the cast assumes
    // that match.
    return (FragmentImdbBindBinding)bind(component, view, R.layout.fragment_imdb_bind);
  }
}
