/*
 * Exposes the activity_subscribe_history layout as a typed binding made of a fragment container
 * and an included title bar binding, both final fields set once in the constructor. The static
 * inflate and bind methods are the entry points. Each resolves to this layout resource and returns
 * the concrete subclass picked by the data binding library, so callers never construct it
 * directly. Overloads without a component argument fill in DataBindingUtil's default component.
 */
package com.soltetec.diskpanda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.soltetec.diskpanda.R;

public abstract class ActivitySubscribeHistoryBinding extends ViewDataBinding {
  @NonNull
  public final FragmentContainerView flContainer;

  @NonNull
  public final CommonTitleBarLayoutBinding toolbar;

  /**
   * _localFieldCount is how many observable slots the subclass tracks; the subclass passes 1, used
   * by the toolbar.
   */
  protected ActivitySubscribeHistoryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FragmentContainerView flContainer, CommonTitleBarLayoutBinding toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flContainer = flContainer;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivitySubscribeHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySubscribeHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySubscribeHistoryBinding>inflateInternal(inflater, R.layout.activity_subscribe_history, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySubscribeHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySubscribeHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivitySubscribeHistoryBinding>inflateInternal(inflater, R.layout.activity_subscribe_history, null, false, component);
  }

  /**
   * Wraps an already inflated view tree, expected to be rooted at this layout, instead of
   * inflating a new one.
   */
  public static ActivitySubscribeHistoryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySubscribeHistoryBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivitySubscribeHistoryBinding)bind(component, view, R.layout.activity_subscribe_history);
  }
}
