/*
 * Holds the two view references of the recent layout, a fragment container and a mode icon. It
 * also provides the static entry points that inflate or bind that layout. Each path ends in the
 * library's inflateInternal or bind with R.layout.fragment_recent, and the overloads without a
 * component argument use the default component.
 */
package com.soltetec.diskpanda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.soltetec.diskpanda.R;

public abstract class FragmentRecentBinding extends ViewDataBinding {
  @NonNull
  public final FragmentContainerView flContainer;

  @NonNull
  public final ImageView ivMode;

  /**
   * Both references are final and set once by the subclass the library creates for
   * fragment_recent.
   */
  protected FragmentRecentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FragmentContainerView flContainer, ImageView ivMode) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flContainer = flContainer;
    this.ivMode = ivMode;
  }

  /**
   * attachToRoot decides whether the new tree is added to root or only takes layout params from
   * it.
   */
  @NonNull
  public static FragmentRecentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRecentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentRecentBinding>inflateInternal(inflater, R.layout.fragment_recent, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the result carries no layout params until it is attached.
   */
  @NonNull
  public static FragmentRecentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRecentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentRecentBinding>inflateInternal(inflater, R.layout.fragment_recent, null, false, component);
  }

  /**
   * Returns the binding for a view already inflated from fragment_recent, using the default
   * component.
   */
  public static FragmentRecentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentRecentBinding bind(@NonNull View view, @Nullable Object component) {
    // The library returns a general ViewDataBinding, which is cast to this layout's type.
    return (FragmentRecentBinding)bind(component, view, R.layout.fragment_recent);
  }
}
