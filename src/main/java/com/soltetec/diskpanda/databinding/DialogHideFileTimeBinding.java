/*
 * Binds the dialog_hide_file_time layout, exposing a time container, an image, a duration list, a
 * cancel label and a time label as final fields. A caller gets an instance either by inflating the
 * layout or by binding an existing view; shorter overloads supply DataBindingUtil's default
 * component and forward. The class sets no adapter on rvDuration, so filling that list is left to
 * the caller.
 */
package com.soltetec.diskpanda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.soltetec.diskpanda.R;

public abstract class DialogHideFileTimeBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clTime;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final RecyclerView rvDuration;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvTime;

  /**
   * ViewDataBinding receives the component, root and local field count first; then the five views
   * are stored once and never reassigned.
   */
  protected DialogHideFileTimeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clTime, ImageView imageView, RecyclerView rvDuration, TextView tvCancel,
      TextView tvTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clTime = clTime;
    this.imageView = imageView;
    this.rvDuration = rvDuration;
    this.tvCancel = tvCancel;
    this.tvTime = tvTime;
  }

  @NonNull
  public static DialogHideFileTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the new tree joins root at once; with false the caller must add
    // binding.getRoot() itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogHideFileTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogHideFileTimeBinding>inflateInternal(inflater, R.layout.dialog_hide_file_time, root, attachToRoot, component);
  }

  @NonNull
  public static DialogHideFileTimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogHideFileTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the returned top view is detached and its layout parameters come only
    // from the layout itself.
    return ViewDataBinding.<DialogHideFileTimeBinding>inflateInternal(inflater, R.layout.dialog_hide_file_time, null, false, component);
  }

  public static DialogHideFileTimeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogHideFileTimeBinding bind(@NonNull View view, @Nullable Object component) {
    // Reuses a view already built from dialog_hide_file_time; the cast narrows the result to this
    // binding type.
    return (DialogHideFileTimeBinding)bind(component, view, R.layout.dialog_hide_file_time);
  }
}
