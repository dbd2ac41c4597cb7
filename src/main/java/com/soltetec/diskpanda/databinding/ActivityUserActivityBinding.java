/*
 * Exposes the user-activity layout's fragment container and the included title bar binding as
 * public final fields, assigned once by the constructor. The static inflate and bind overloads
 * delegate to ViewDataBinding.inflateInternal or bind with R.layout.activity_user_activity. The
 * non-deprecated overloads only add DataBindingUtil's default component.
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

/**
 * Typed access to the views of activity_user_activity.
 * Each field is looked up once when the binding is built, so callers never need findViewById.
 */
public abstract class ActivityUserActivityBinding extends ViewDataBinding {
  /**
   * flContainer is a FragmentContainerView, so fragments are placed into it through a
   * FragmentManager rather than by adding child views directly.
   */
  @NonNull
  public final FragmentContainerView flContainer;

  /**
   * toolBar is a binding object for the included title bar layout, not a View; its views are
   * reached through its own fields.
   */
  @NonNull
  public final CommonTitleBarLayoutBinding toolBar;

  /**
   * _localFieldCount tells the superclass how many observable objects to track; an included
   * binding such as toolBar is typically one of them.
   */
  protected ActivityUserActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FragmentContainerView flContainer, CommonTitleBarLayoutBinding toolBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flContainer = flContainer;
    this.toolBar = toolBar;
  }

  @NonNull
  public static ActivityUserActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the deprecated overload with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static ActivityUserActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only lends layout params and the tree is not added to it.
    return ViewDataBinding.<ActivityUserActivityBinding>inflateInternal(inflater, R.layout.activity_user_activity, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityUserActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without any parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static ActivityUserActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and false: the tree is detached and gets no parent layout params.
    return ViewDataBinding.<ActivityUserActivityBinding>inflateInternal(inflater, R.layout.activity_user_activity, null, false, component);
  }

  public static ActivityUserActivityBinding bind(@NonNull View view) {
    // Wraps an existing tree rather than inflating one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)}
   */
  @Deprecated
  public static ActivityUserActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if view is the root of a tree inflated from activity_user_activity.
    return (ActivityUserActivityBinding)bind(component, view, R.layout.activity_user_activity);
  }
}
