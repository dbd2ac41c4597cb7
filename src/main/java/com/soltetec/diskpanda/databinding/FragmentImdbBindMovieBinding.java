/*
 * Typed holder for the 37 views of the fragment_imdb_bind_movie layout, ranging from two
 * ConstraintLayouts to three RecyclerViews and a plain View. The protected constructor assigns all
 * 37 once. The inflate overloads all end in inflateInternal with that layout, and the bind
 * overloads cast the library's binding for an existing view to this type. A concrete subclass
 * locates the views and passes them in; this class adds no state beyond those references.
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
import androidx.recyclerview.widget.RecyclerView;

import com.soltetec.diskpanda.R;

public abstract class FragmentImdbBindMovieBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clBind;

  @NonNull
  public final ConstraintLayout clCurrFile;

  @NonNull
  public final FrameLayout flPoster;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivBind;

  @NonNull
  public final ImageView ivBlur;

  @NonNull
  public final ImageView ivCurrPoster;

  @NonNull
  public final ImageView ivFileThumb;

  @NonNull
  public final ImageView ivImdb;

  @NonNull
  public final ImageView ivInfo;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final ImageView ivPoster;

  @NonNull
  public final ImageView ivProgress;

  @NonNull
  public final LinearLayout llCenter;

  @NonNull
  public final LinearLayout llImdbTo;

  @NonNull
  public final LinearLayout llInfo;

  @NonNull
  public final LinearLayout llProgress;

  @NonNull
  public final LinearLayout llReview;

  @NonNull
  public final LinearLayout llToolBar;

  /**
   * Three RecyclerViews are exposed; nothing in this class sets their adapters or layout managers.
   */
  @NonNull
  public final RecyclerView rvActor;

  @NonNull
  public final RecyclerView rvFiles;

  @NonNull
  public final RecyclerView rvRelate;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvFileInfo;

  @NonNull
  public final TextView tvFileName;

  @NonNull
  public final TextView tvImdbStar;

  @NonNull
  public final TextView tvInfo;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPlayTime;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final TextView tvRelate;

  @NonNull
  public final TextView tvReviewNum;

  @NonNull
  public final TextView tvVideoQuality;

  /**
   * Typed as plain View, so callers get only View methods without a cast.
   */
  @NonNull
  public final View viewBg;

  /**
   * Parameters are in alphabetical order of field name, not layout order. A subclass must pass its
   * views in exactly this order; in the concrete class clBind receives slot 26 and viewBg receives
   * slot 3. A view passed out of order lands in the wrong field or fails the subclass's cast.
   */
  protected FragmentImdbBindMovieBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clBind, ConstraintLayout clCurrFile, FrameLayout flPoster, ImageView ivBack,
      ImageView ivBind, ImageView ivBlur, ImageView ivCurrPoster, ImageView ivFileThumb,
      ImageView ivImdb, ImageView ivInfo, ImageView ivMore, ImageView ivPoster,
      ImageView ivProgress, LinearLayout llCenter, LinearLayout llImdbTo, LinearLayout llInfo,
      LinearLayout llProgress, LinearLayout llReview, LinearLayout llToolBar,
      RecyclerView rvActor, RecyclerView rvFiles, RecyclerView rvRelate, TextView textView,
      TextView textView2, TextView tvDesc, TextView tvDuration, TextView tvFileInfo,
      TextView tvFileName, TextView tvImdbStar, TextView tvInfo, TextView tvName,
      TextView tvPlayTime, TextView tvProgress, TextView tvRelate, TextView tvReviewNum,
      TextView tvVideoQuality, View viewBg) {
    // _localFieldCount tells the base class how many observable fields the subclass watches.
    super(_bindingComponent, _root, _localFieldCount);
    this.clBind = clBind;
    this.clCurrFile = clCurrFile;
    this.flPoster = flPoster;
    this.ivBack = ivBack;
    this.ivBind = ivBind;
    this.ivBlur = ivBlur;
    this.ivCurrPoster = ivCurrPoster;
    this.ivFileThumb = ivFileThumb;
    this.ivImdb = ivImdb;
    this.ivInfo = ivInfo;
    this.ivMore = ivMore;
    this.ivPoster = ivPoster;
    this.ivProgress = ivProgress;
    this.llCenter = llCenter;
    // Assignments happen before the constructor returns, so a subclass can use any field as soon
    // as super returns.
    this.llImdbTo = llImdbTo;
    this.llInfo = llInfo;
    this.llProgress = llProgress;
    this.llReview = llReview;
    this.llToolBar = llToolBar;
    this.rvActor = rvActor;
    this.rvFiles = rvFiles;
    this.rvRelate = rvRelate;
    this.textView = textView;
    this.textView2 = textView2;
    this.tvDesc = tvDesc;
    this.tvDuration = tvDuration;
    this.tvFileInfo = tvFileInfo;
    this.tvFileName = tvFileName;
    this.tvImdbStar = tvImdbStar;
    this.tvInfo = tvInfo;
    this.tvName = tvName;
    this.tvPlayTime = tvPlayTime;
    this.tvProgress = tvProgress;
    this.tvRelate = tvRelate;
    this.tvReviewNum = tvReviewNum;
    this.tvVideoQuality = tvVideoQuality;
    this.viewBg = viewBg;
  }

  @NonNull
  public static FragmentImdbBindMovieBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component, and the deprecated overload below performs the inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentImdbBindMovieBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the view is added to root, which must then be non-null for
    // LayoutInflater.
    return ViewDataBinding.<FragmentImdbBindMovieBinding>inflateInternal(inflater, R.layout.fragment_imdb_bind_movie, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentImdbBindMovieBinding inflate(@NonNull LayoutInflater inflater) {
    // For callers with no parent: delegates with the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentImdbBindMovieBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and false give a detached root that has no parent layout params.
    return ViewDataBinding.<FragmentImdbBindMovieBinding>inflateInternal(inflater, R.layout.fragment_imdb_bind_movie, null, false, component);
  }

  public static FragmentImdbBindMovieBinding bind(@NonNull View view) {
    // Uses the default component to look up the binding for an inflated view.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentImdbBindMovieBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view carrying this layout's binding tag.
    return (FragmentImdbBindMovieBinding)bind(component, view, R.layout.fragment_imdb_bind_movie);
  }
}
