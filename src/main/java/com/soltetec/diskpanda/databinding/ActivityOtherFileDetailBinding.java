/*
 * Exposes the file detail screen's views as typed fields: a placeholder image, a remark row, the
 * included title bar binding and six text views, among them the name, size, time, position, edit
 * and mark labels. Static factories either inflate activity_other_file_detail through
 * ViewDataBinding.inflateInternal or wrap an already inflated view with bind. The overloads
 * without a component argument pass DataBindingUtil's default component to the deprecated ones
 * that hold the real call. The fields are final and set once by the constructor.
 */
package com.soltetec.diskpanda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soltetec.diskpanda.R;

/**
 * Typed access to the views of activity_other_file_detail.
 * Each field is looked up once when the binding is built, so callers never need findViewById.
 */
public abstract class ActivityOtherFileDetailBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivHolder;

  @NonNull
  public final LinearLayout llRemark;

  @NonNull
  public final CommonTitleBarLayoutBinding toolBar;

  @NonNull
  public final TextView tvEdit;

  @NonNull
  public final TextView tvFileSize;

  @NonNull
  public final TextView tvFilename;

  @NonNull
  public final TextView tvMark;

  @NonNull
  public final TextView tvPosition;

  @NonNull
  public final TextView tvTime;

  /**
   * Subclasses pass the looked-up views in the same order as the field declarations here; swapping
   * two TextView arguments would compile but wire the wrong labels.
   */
  protected ActivityOtherFileDetailBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView ivHolder, LinearLayout llRemark,
      CommonTitleBarLayoutBinding toolBar, TextView tvEdit, TextView tvFileSize,
      TextView tvFilename, TextView tvMark, TextView tvPosition, TextView tvTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivHolder = ivHolder;
    this.llRemark = llRemark;
    this.toolBar = toolBar;
    this.tvEdit = tvEdit;
    this.tvFileSize = tvFileSize;
    this.tvFilename = tvFilename;
    this.tvMark = tvMark;
    this.tvPosition = tvPosition;
    this.tvTime = tvTime;
  }

  @NonNull
  public static ActivityOtherFileDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component; attachToRoot controls whether the root joins the given
    // parent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static ActivityOtherFileDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityOtherFileDetailBinding>inflateInternal(inflater, R.layout.activity_other_file_detail, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityOtherFileDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument inflate, but with no parent and no attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static ActivityOtherFileDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the caller receives a detached root to place
    // itself.
    return ViewDataBinding.<ActivityOtherFileDetailBinding>inflateInternal(inflater, R.layout.activity_other_file_detail, null, false, component);
  }

  public static ActivityOtherFileDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)}
   */
  @Deprecated
  public static ActivityOtherFileDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // bind returns the binding for a view that already exists; the cast relies on the layout id
    // resolving to this binding type.
    return (ActivityOtherFileDetailBinding)bind(component, view, R.layout.activity_other_file_detail);
  }
}
