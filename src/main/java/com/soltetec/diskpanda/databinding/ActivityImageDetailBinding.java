/*
 * Gives typed access to the views of the activity_image_detail layout: an ImageView, two
 * LinearLayouts, two RecyclerViews, nine TextViews and a nested CommonTitleBarLayoutBinding for an
 * included title bar. Static factories inflate the layout, attached or detached, or bind a view
 * already inflated from it. Overloads without a component forward the default binding component to
 * deprecated variants. Those variants pass the layout id to the data binding library, which
 * creates the binding.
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
import androidx.recyclerview.widget.RecyclerView;

import com.soltetec.diskpanda.R;

public abstract class ActivityImageDetailBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivPoster;

  @NonNull
  public final LinearLayout llOthers;

  @NonNull
  public final LinearLayout llRemark;

  /**
   * Only the view reference is held here; whatever fills these lists is attached elsewhere.
   */
  @NonNull
  public final RecyclerView rvInfo;

  @NonNull
  public final RecyclerView rvOthers;

  /**
   * Nested binding for the included title bar. The field is named toolBar here, while the
   * find-password binding names its title bar toolbar, so shared code cannot reach both through
   * one field name.
   */
  @NonNull
  public final CommonTitleBarLayoutBinding toolBar;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvDescText;

  @NonNull
  public final TextView tvEdit;

  @NonNull
  public final TextView tvMark;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvOthers;

  @NonNull
  public final TextView tvPosition;

  @NonNull
  public final TextView tvSize;

  @NonNull
  public final TextView tvUploadTime;

  protected ActivityImageDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivPoster, LinearLayout llOthers, LinearLayout llRemark, RecyclerView rvInfo,
      RecyclerView rvOthers, CommonTitleBarLayoutBinding toolBar, TextView tvDesc,
      TextView tvDescText, TextView tvEdit, TextView tvMark, TextView tvName, TextView tvOthers,
      TextView tvPosition, TextView tvSize, TextView tvUploadTime) {
    // Stores fifteen references in alphabetical order of field name, and each is final.
    super(_bindingComponent, _root, _localFieldCount);
    this.ivPoster = ivPoster;
    this.llOthers = llOthers;
    this.llRemark = llRemark;
    this.rvInfo = rvInfo;
    this.rvOthers = rvOthers;
    this.toolBar = toolBar;
    this.tvDesc = tvDesc;
    this.tvDescText = tvDescText;
    this.tvEdit = tvEdit;
    this.tvMark = tvMark;
    this.tvName = tvName;
    this.tvOthers = tvOthers;
    this.tvPosition = tvPosition;
    this.tvSize = tvSize;
    this.tvUploadTime = tvUploadTime;
  }

  @NonNull
  public static ActivityImageDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static ActivityImageDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates under root. Attachment happens only when attachToRoot is true.
    return ViewDataBinding.<ActivityImageDetailBinding>inflateInternal(inflater, R.layout.activity_image_detail, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityImageDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static ActivityImageDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false leave the inflated view detached.
    return ViewDataBinding.<ActivityImageDetailBinding>inflateInternal(inflater, R.layout.activity_image_detail, null, false, component);
  }

  public static ActivityImageDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)}
   */
  @Deprecated
  public static ActivityImageDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from activity_image_detail; the layout id selects which binding the
    // library builds.
    return (ActivityImageDetailBinding)bind(component, view, R.layout.activity_image_detail);
  }
}
