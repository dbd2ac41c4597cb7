/*
 * Abstract binding type for fragment_tv_file. It exposes the layout's 24 id'd views (a
 * ConstraintLayout, a FrameLayout, eight ImageViews, four LinearLayouts and ten TextViews) as
 * public final fields. Two subclasses in this package, FragmentTvFileBindingImpl and
 * FragmentTvFileBindingLandImpl, build it from layout variants with the same ids, so callers
 * holding this type work with either. The inflate overloads all reach
 * ViewDataBinding.inflateInternal with R.layout.fragment_tv_file, while the bind overloads wrap an
 * already inflated view. The shorter overloads only fill in DataBindingUtil.getDefaultComponent().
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
 * Binding for fragment_tv_file. Each field is a view of the layout that has an id, set once when the
 * binding is built and never reassigned.
 */
public abstract class FragmentTvFileBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clImdbInfo;

  @NonNull
  public final FrameLayout flNoLink;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivImdb;

  @NonNull
  public final ImageView ivInfo;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final ImageView ivPlayStatus;

  @NonNull
  public final ImageView ivPoster;

  @NonNull
  public final ImageView ivTvPoster;

  @NonNull
  public final LinearLayout llImdbInfo;

  @NonNull
  public final LinearLayout llProgress;

  @NonNull
  public final LinearLayout llReview;

  @NonNull
  public final LinearLayout llToolBar;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvFileName;

  @NonNull
  public final TextView tvImdbStar;

  @NonNull
  public final TextView tvPlayStatus;

  @NonNull
  public final TextView tvReviewNum;

  @NonNull
  public final TextView tvTimeSize;

  @NonNull
  public final TextView tvTvFileName;

  @NonNull
  public final TextView tvTvImdbStar;

  @NonNull
  public final TextView tvTvName;

  @NonNull
  public final TextView tvType;

  /**
   * Parameters run in alphabetical field order. Each subclass must pass its mapped views in
   * exactly this order, because the types alone cannot tell same-typed views apart (there are ten
   * TextViews and eight ImageViews).
   */
  protected FragmentTvFileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clImdbInfo, FrameLayout flNoLink, ImageView ivBack, ImageView ivImdb,
      ImageView ivInfo, ImageView ivMore, ImageView ivPlay, ImageView ivPlayStatus,
      ImageView ivPoster, ImageView ivTvPoster, LinearLayout llImdbInfo, LinearLayout llProgress,
      LinearLayout llReview, LinearLayout llToolBar, TextView tvDesc, TextView tvFileName,
      TextView tvImdbStar, TextView tvPlayStatus, TextView tvReviewNum, TextView tvTimeSize,
      TextView tvTvFileName, TextView tvTvImdbStar, TextView tvTvName, TextView tvType) {
    // Passes the local field count on so the base class can size its tracking of observable
    // fields; both subclasses pass 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.clImdbInfo = clImdbInfo;
    this.flNoLink = flNoLink;
    this.ivBack = ivBack;
    this.ivImdb = ivImdb;
    this.ivInfo = ivInfo;
    this.ivMore = ivMore;
    this.ivPlay = ivPlay;
    this.ivPlayStatus = ivPlayStatus;
    this.ivPoster = ivPoster;
    this.ivTvPoster = ivTvPoster;
    this.llImdbInfo = llImdbInfo;
    this.llProgress = llProgress;
    this.llReview = llReview;
    this.llToolBar = llToolBar;
    this.tvDesc = tvDesc;
    this.tvFileName = tvFileName;
    this.tvImdbStar = tvImdbStar;
    this.tvPlayStatus = tvPlayStatus;
    this.tvReviewNum = tvReviewNum;
    this.tvTimeSize = tvTimeSize;
    this.tvTvFileName = tvTvFileName;
    this.tvTvImdbStar = tvTvImdbStar;
    this.tvTvName = tvTvName;
    this.tvType = tvType;
  }

  @NonNull
  public static FragmentTvFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The non-deprecated entry point; it only adds the default component before delegating.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTvFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only supplies layout params for the inflated view.
    return ViewDataBinding.<FragmentTvFileBinding>inflateInternal(inflater, R.layout.fragment_tv_file, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentTvFileBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, by way of the two-argument overload.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTvFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent means the root's XML layout params are not resolved, so the caller adds the
    // returned root to a container itself.
    return ViewDataBinding.<FragmentTvFileBinding>inflateInternal(inflater, R.layout.fragment_tv_file, null, false, component);
  }

  public static FragmentTvFileBinding bind(@NonNull View view) {
    // Builds the binding over an existing view tree instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentTvFileBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from fragment_tv_file.
    return (FragmentTvFileBinding)bind(component, view, R.layout.fragment_tv_file);
  }
}
