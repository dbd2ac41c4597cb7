/*
 * Gives typed access to the views of the activity_file_recycle_bin layout, here a single
 * FrameLayout. Its static factories either inflate that layout or attach to a view already
 * inflated from it. Each overload without a component argument forwards to its deprecated
 * counterpart with the process-wide default binding component. Those counterparts hand the layout
 * id to the data binding library, which creates the binding for it.
 */
package com.soltetec.diskpanda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soltetec.diskpanda.R;

public abstract class ActivityFileRecycleBinBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout frameLayout;

  protected ActivityFileRecycleBinBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout frameLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    // The field is final, so the binding stays tied to one inflated view tree for its whole life.
    this.frameLayout = frameLayout;
  }

  @NonNull
  public static ActivityFileRecycleBinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static ActivityFileRecycleBinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates under root and attaches only when attachToRoot is true. With attachToRoot false,
    // root only supplies layout parameters, and root may be null.
    return ViewDataBinding.<ActivityFileRecycleBinBinding>inflateInternal(inflater, R.layout.activity_file_recycle_bin, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityFileRecycleBinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static ActivityFileRecycleBinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false are passed, so the view comes back detached and the caller must add
    // it to a hierarchy.
    return ViewDataBinding.<ActivityFileRecycleBinBinding>inflateInternal(inflater, R.layout.activity_file_recycle_bin, null, false, component);
  }

  public static ActivityFileRecycleBinBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)}
   */
  @Deprecated
  public static ActivityFileRecycleBinBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only if the view was inflated from activity_file_recycle_bin, since that
    // layout id tells the library which binding to make.
    return (ActivityFileRecycleBinBinding)bind(component, view, R.layout.activity_file_recycle_bin);
  }
}
