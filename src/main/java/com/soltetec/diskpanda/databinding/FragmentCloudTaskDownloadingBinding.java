/*
 * Declares the six id'd views of the cloud-task-downloading screen and the static factories that
 * build them. The inflate overloads funnel into inflateInternal with
 * R.layout.fragment_cloud_task_downloading, and the bind overloads into the library's bind with
 * the same id. When no component is given, they fill in DataBindingUtil.getDefaultComponent().
 * Fields are final and are set only by the protected constructor.
 */
package com.soltetec.diskpanda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soltetec.diskpanda.R;

/**
 * Binding for fragment_cloud_task_downloading. Each field is a view of the layout that has an id, set once when the
 * binding is built and never reassigned.
 */
public abstract class FragmentCloudTaskDownloadingBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clComplete;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final ImageView ivAdd;

  @NonNull
  public final LinearLayout llDownloadingCount;

  @NonNull
  public final TextView tvCompleteNum;

  @NonNull
  public final TextView tvDownloadingCount;

  /**
   * Parameters run in field-name order, which differs from slot order in the implementation:
   * clComplete comes first here but is bindings[2] there.
   */
  protected FragmentCloudTaskDownloadingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout clComplete, FrameLayout frameLayout, ImageView ivAdd,
      LinearLayout llDownloadingCount, TextView tvCompleteNum, TextView tvDownloadingCount) {
    // _localFieldCount sizes the superclass's set of observed local fields; the implementation
    // passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.clComplete = clComplete;
    this.frameLayout = frameLayout;
    this.ivAdd = ivAdd;
    this.llDownloadingCount = llDownloadingCount;
    this.tvCompleteNum = tvCompleteNum;
    this.tvDownloadingCount = tvDownloadingCount;
  }

  @NonNull
  public static FragmentCloudTaskDownloadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root gives layout params and is the parent only if attachToRoot is true, as with
    // LayoutInflater.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCloudTaskDownloadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The deprecated overloads take the component as a plain Object, and null is accepted.
    return ViewDataBinding.<FragmentCloudTaskDownloadingBinding>inflateInternal(inflater, R.layout.fragment_cloud_task_downloading, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCloudTaskDownloadingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the returned root is not attached to anything.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCloudTaskDownloadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentCloudTaskDownloadingBinding>inflateInternal(inflater, R.layout.fragment_cloud_task_downloading, null, false, component);
  }

  public static FragmentCloudTaskDownloadingBinding bind(@NonNull View view) {
    // Requires a view inflated from fragment_cloud_task_downloading; see the cast in the overload
    // below.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCloudTaskDownloadingBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from fragment_cloud_task_downloading.
    return (FragmentCloudTaskDownloadingBinding)bind(component, view, R.layout.fragment_cloud_task_downloading);
  }
}
