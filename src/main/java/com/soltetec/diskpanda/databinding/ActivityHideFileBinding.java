/*
 * Holds typed references to two container layouts, the hint layout and the included title bar of
 * activity_hide_file, and provides static factories that inflate the layout or attach to an
 * existing view. Every factory ends in a ViewDataBinding call with R.layout.activity_hide_file;
 * the undeprecated overloads only fill in DataBindingUtil.getDefaultComponent(). A subclass hands
 * the views to the protected constructor, which stores each in a final field once.
 */
package com.soltetec.diskpanda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soltetec.diskpanda.R;

/**
 * Typed access to the views of activity_hide_file.
 * Each field is looked up once when the binding is built, so callers never need findViewById.
 */
public abstract class ActivityHideFileBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final LinearLayout llHint;

  /**
   * A binding of the included title bar layout, not a View; the title bar's own views are reached
   * through it.
   */
  @NonNull
  public final CommonTitleBarLayoutBinding toolBar;

  protected ActivityHideFileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout flContainer, LinearLayout llContainer, LinearLayout llHint,
      CommonTitleBarLayoutBinding toolBar) {
    // _localFieldCount is the number of observable local fields the base class tracks for this
    // binding.
    super(_bindingComponent, _root, _localFieldCount);
    this.flContainer = flContainer;
    this.llContainer = llContainer;
    this.llHint = llHint;
    this.toolBar = toolBar;
  }

  @NonNull
  public static ActivityHideFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static ActivityHideFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityHideFileBinding>inflateInternal(inflater, R.layout.activity_hide_file, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityHideFileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static ActivityHideFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false returns the inflated tree detached from any view
    // group.
    return ViewDataBinding.<ActivityHideFileBinding>inflateInternal(inflater, R.layout.activity_hide_file, null, false, component);
  }

  public static ActivityHideFileBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)}
   */
  @Deprecated
  public static ActivityHideFileBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast throws ClassCastException if the binding found for the view is not of this type.
    return (ActivityHideFileBinding)bind(component, view, R.layout.activity_hide_file);
  }
}
