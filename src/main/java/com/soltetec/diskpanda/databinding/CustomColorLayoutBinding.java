/*
 * Gives typed entry points for custom_color_layout. The inflate overloads create a new view tree
 * together with its binding, and bind wraps a tree that was already inflated. The short forms pass
 * DataBindingUtil's default component to the deprecated forms, so every path ends in
 * inflateInternal or bind with this layout's id. The class declares no view fields, and its
 * implementation maps only the root.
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

/**
 * Typed access to the views of custom_color_layout.
 * Each field is looked up once when the binding is built, so callers never need findViewById.
 */
public abstract class CustomColorLayoutBinding extends ViewDataBinding {
  protected CustomColorLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static CustomColorLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true, the new tree is added to root; with false, root only supplies layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static CustomColorLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CustomColorLayoutBinding>inflateInternal(inflater, R.layout.custom_color_layout, root, attachToRoot, component);
  }

  @NonNull
  public static CustomColorLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static CustomColorLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the root view gets no layout parameters from a container and is not attached
    // to anything.
    return ViewDataBinding.<CustomColorLayoutBinding>inflateInternal(inflater, R.layout.custom_color_layout, null, false, component);
  }

  public static CustomColorLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)}
   */
  @Deprecated
  public static CustomColorLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on view having been inflated from custom_color_layout.
    return (CustomColorLayoutBinding)bind(component, view, R.layout.custom_color_layout);
  }
}
