/*
 * Holds typed references to the 41 id'd views of tv_imdb_top_layout and the static factories that
 * produce them. Two subclasses, TvImdbTopLayoutBindingImpl and TvImdbTopLayoutBindingLandImpl, map
 * the same ids into the same fields. Code that holds this type therefore works with either layout
 * variant without knowing which one was inflated. Inflating or binding goes through
 * ViewDataBinding, which returns one of those subclasses, and the constructor then fills every
 * field once. The subclasses set no view content, so the text, images, adapters and visibility of
 * these views are left to the code that holds the binding.
 */
package com.soltetec.diskpanda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.soltetec.diskpanda.R;

/**
 * Binding for tv_imdb_top_layout. Each field is a view of the layout that has an id, set once when the
 * binding is built and never reassigned.
 */
public abstract class TvImdbTopLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clBind;

  @NonNull
  public final ConstraintLayout clCurrFile;

  @NonNull
  public final FrameLayout flPoster;

  @NonNull
  public final FrameLayout flSeason;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivBind;

  @NonNull
  public final ImageView ivBlur;

  @NonNull
  public final ImageView ivCurrPoster;

  @NonNull
  public final ImageView ivDownArrow;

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
  public final LinearLayout llLastPlayed;

  @NonNull
  public final LinearLayout llProgress;

  @NonNull
  public final LinearLayout llReview;

  @NonNull
  public final LinearLayout llSeason;

  @NonNull
  public final LinearLayout llToolBar;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * The binding never sets an adapter here, so the owner must attach one before the list shows any
   * items.
   */
  @NonNull
  public final RecyclerView rvActor;

  @NonNull
  public final TextView tvAllEpisode;

  @NonNull
  public final TextView tvCurrImdbStar;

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
  public final TextView tvLastProgress;

  @NonNull
  public final TextView tvLastSeasonEpisode;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPlayTime;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final TextView tvPutAway;

  @NonNull
  public final TextView tvReviewNum;

  @NonNull
  public final TextView tvSeason;

  @NonNull
  public final TextView tvVideoQuality;

  /**
   * Takes the 41 views grouped by type and assigns each one to the field of the same name.
   * Position matters more than type: there are 11 ImageViews, 7 LinearLayouts and 17 TextViews.
   * Passing two views of the same type in the wrong order still compiles, but silently points a
   * field such as tvName at another TextView.
   */
  protected TvImdbTopLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clBind, ConstraintLayout clCurrFile, FrameLayout flPoster,
      FrameLayout flSeason, ImageView ivBack, ImageView ivBind, ImageView ivBlur,
      ImageView ivCurrPoster, ImageView ivDownArrow, ImageView ivFileThumb, ImageView ivImdb,
      ImageView ivInfo, ImageView ivMore, ImageView ivPoster, ImageView ivProgress,
      LinearLayout llCenter, LinearLayout llImdbTo, LinearLayout llLastPlayed,
      LinearLayout llProgress, LinearLayout llReview, LinearLayout llSeason, LinearLayout llToolBar,
      ProgressBar progressBar, RecyclerView rvActor, TextView tvAllEpisode, TextView tvCurrImdbStar,
      TextView tvDesc, TextView tvDuration, TextView tvFileInfo, TextView tvFileName,
      TextView tvImdbStar, TextView tvInfo, TextView tvLastProgress, TextView tvLastSeasonEpisode,
      TextView tvName, TextView tvPlayTime, TextView tvProgress, TextView tvPutAway,
      TextView tvReviewNum, TextView tvSeason, TextView tvVideoQuality) {
    // _localFieldCount is the number of observable fields the subclass watches; both subclasses
    // pass 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.clBind = clBind;
    this.clCurrFile = clCurrFile;
    this.flPoster = flPoster;
    this.flSeason = flSeason;
    this.ivBack = ivBack;
    this.ivBind = ivBind;
    this.ivBlur = ivBlur;
    this.ivCurrPoster = ivCurrPoster;
    this.ivDownArrow = ivDownArrow;
    this.ivFileThumb = ivFileThumb;
    this.ivImdb = ivImdb;
    this.ivInfo = ivInfo;
    this.ivMore = ivMore;
    this.ivPoster = ivPoster;
    this.ivProgress = ivProgress;
    this.llCenter = llCenter;
    this.llImdbTo = llImdbTo;
    this.llLastPlayed = llLastPlayed;
    this.llProgress = llProgress;
    this.llReview = llReview;
    this.llSeason = llSeason;
    this.llToolBar = llToolBar;
    this.progressBar = progressBar;
    this.rvActor = rvActor;
    this.tvAllEpisode = tvAllEpisode;
    this.tvCurrImdbStar = tvCurrImdbStar;
    this.tvDesc = tvDesc;
    this.tvDuration = tvDuration;
    this.tvFileInfo = tvFileInfo;
    this.tvFileName = tvFileName;
    this.tvImdbStar = tvImdbStar;
    this.tvInfo = tvInfo;
    this.tvLastProgress = tvLastProgress;
    this.tvLastSeasonEpisode = tvLastSeasonEpisode;
    this.tvName = tvName;
    this.tvPlayTime = tvPlayTime;
    this.tvProgress = tvProgress;
    this.tvPutAway = tvPutAway;
    this.tvReviewNum = tvReviewNum;
    this.tvSeason = tvSeason;
    this.tvVideoQuality = tvVideoQuality;
  }

  @NonNull
  public static TvImdbTopLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component. When attachToRoot is true, the inflated tree is added to root,
    // and the binding returned is still for the inflated layout, not for root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TvImdbTopLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id is fixed here, so this overload cannot inflate any other layout. Root may be
    // null when attachToRoot is false; it then supplies no layout params.
    return ViewDataBinding.<TvImdbTopLayoutBinding>inflateInternal(inflater, R.layout.tv_imdb_top_layout, root, attachToRoot, component);
  }

  @NonNull
  public static TvImdbTopLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with the default component to the overload that inflates without a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TvImdbTopLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing null and false leaves the inflated root detached and without container layout
    // params, so the caller must add it to a parent.
    return ViewDataBinding.<TvImdbTopLayoutBinding>inflateInternal(inflater, R.layout.tv_imdb_top_layout, null, false, component);
  }

  public static TvImdbTopLayoutBinding bind(@NonNull View view) {
    // Use this for a tree already inflated from tv_imdb_top_layout in either variant; it uses the
    // default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The component given here replaces the default one and is passed, together with this layout's
   * id, straight to ViewDataBinding.bind.
   */
  @Deprecated
  public static TvImdbTopLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from tv_imdb_top_layout.
    return (TvImdbTopLayoutBinding)bind(component, view, R.layout.tv_imdb_top_layout);
  }
}
