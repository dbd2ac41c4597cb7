/*
 * Exposes the sort-card layout: a RecyclerView and the nested title-bar binding, with no bindable
 * variables. The static inflate and bind overloads all resolve to activity_sort_card and return
 * the concrete binding produced by the ViewDataBinding base class.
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

/**
 * Typed access to the views of activity_sort_card.
 * Each field is looked up once when the binding is built, so callers never need findViewById.
 */
public abstract class ActivitySortCardBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  /**
   * This is the binding of the included title bar rather than a view.
   */
  @NonNull
  public final CommonTitleBarLayoutBinding titleBar;

  /**
   * Parameter order must match the order in which the subclass casts views out of its binding
   * array.
   */
  protected ActivitySortCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView, CommonTitleBarLayoutBinding titleBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.titleBar = titleBar;
  }

  @NonNull
  public static ActivitySortCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default binding component from DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static ActivitySortCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the inflated tree is added to root; otherwise root only supplies
    // layout params.
    return ViewDataBinding.<ActivitySortCardBinding>inflateInternal(inflater, R.layout.activity_sort_card, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySortCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static ActivitySortCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and no attach, the caller adds the returned root view itself.
    return ViewDataBinding.<ActivitySortCardBinding>inflateInternal(inflater, R.layout.activity_sort_card, null, false, component);
  }

  public static ActivitySortCardBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)}
   */
  @Deprecated
  public static ActivitySortCardBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view is the root of an inflated activity_sort_card tree.
    return (ActivitySortCardBinding)bind(component, view, R.layout.activity_sort_card);
  }
}
