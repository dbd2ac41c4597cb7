/*
 * Declares the container, back button and clear button of the cloud-task-complete fragment, along
 * with the static ways to obtain a binding. The non-deprecated inflate and bind overloads supply
 * DataBindingUtil.getDefaultComponent(). The deprecated ones then pass
 * R.layout.fragment_cloud_task_complete to ViewDataBinding. The protected constructor is only
 * reachable from a subclass, which must hand over the three views in parameter order.
 */
package com.soltetec.diskpanda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soltetec.diskpanda.R;

/**
 * Binding for fragment_cloud_task_complete. Each field is a view of the layout that has an id, set once when the
 * binding is built and never reassigned.
 */
public abstract class FragmentCloudTaskCompleteBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvClear;

  /**
   * Takes frameLayout, ivBack, then tvClear. _localFieldCount sets how many observable fields
   * ViewDataBinding tracks for this layout.
   */
  protected FragmentCloudTaskCompleteBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout frameLayout, ImageView ivBack, TextView tvClear) {
    super(_bindingComponent, _root, _localFieldCount);
    this.frameLayout = frameLayout;
    this.ivBack = ivBack;
    this.tvClear = tvClear;
  }

  @NonNull
  public static FragmentCloudTaskCompleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default component, which stays null unless
    // DataBindingUtil.setDefaultComponent has been called.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCloudTaskCompleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the new tree is added to root; with false, root only supplies layout
    // params.
    return ViewDataBinding.<FragmentCloudTaskCompleteBinding>inflateInternal(inflater, R.layout.fragment_cloud_task_complete, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCloudTaskCompleteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCloudTaskCompleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with false returns a detached tree whose root layout params are not resolved
    // against any parent.
    return ViewDataBinding.<FragmentCloudTaskCompleteBinding>inflateInternal(inflater, R.layout.fragment_cloud_task_complete, null, false, component);
  }

  public static FragmentCloudTaskCompleteBinding bind(@NonNull View view) {
    // Wraps a view that is already inflated instead of creating a new tree.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCloudTaskCompleteBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from fragment_cloud_task_complete.
    return (FragmentCloudTaskCompleteBinding)bind(component, view, R.layout.fragment_cloud_task_complete);
  }
}
