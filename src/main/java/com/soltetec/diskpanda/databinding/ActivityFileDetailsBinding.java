/*
 * Base type for the file details screen binding. It holds one public final reference per bound
 * view of activity_file_details, plus the included title bar binding as toolBar. Static inflate
 * and bind entry points hand off to the data binding runtime with that layout id. The subclass
 * fills every field through the single protected constructor, and the references do not change
 * after that.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.lmj.continuousnestedview.QMUIContinuousNestedTopLinearLayout;
import com.soltetec.diskpanda.R;

public abstract class ActivityFileDetailsBinding extends ViewDataBinding {
  /**
   * Each field is final and set once by the constructor from the mapped view array, so it stays
   * non-null for the life of the binding.
   */
  @NonNull
  public final ConstraintLayout clTvInfo;

  @NonNull
  public final CardView cvImdb;

  @NonNull
  public final FrameLayout flAudio;

  @NonNull
  public final FrameLayout flHolder;

  @NonNull
  public final FrameLayout flNoLink;

  @NonNull
  public final ImageView ivChooseCover;

  @NonNull
  public final ImageView ivColorBit10;

  @NonNull
  public final ImageView ivImdbBg;

  @NonNull
  public final ImageView ivImdbCover;

  @NonNull
  public final ImageView ivImdbPosterBg;

  @NonNull
  public final ImageView ivLink;

  @NonNull
  public final ImageView ivPoster;

  @NonNull
  public final ImageView ivQuality;

  @NonNull
  public final ImageView ivStar;

  @NonNull
  public final ImageView ivVideoFormat;

  @NonNull
  public final ImageView ivVideoHdr;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View line;

  @NonNull
  public final LineChart lineChart;

  /**
   * Typed as QMUIContinuousNestedTopLinearLayout, not android.widget.LinearLayout, despite the
   * name.
   */
  @NonNull
  public final QMUIContinuousNestedTopLinearLayout linearLayout;

  @NonNull
  public final ConstraintLayout llChart;

  @NonNull
  public final LinearLayout llMark;

  @NonNull
  public final LinearLayout llRemark;

  @NonNull
  public final LinearLayout llTvName;

  @NonNull
  public final LinearLayout llVideo;

  @NonNull
  public final RecyclerView rvAudio;

  /**
   * toolBar is a binding, not a view; its views are reached through it, and the subclass forwards
   * invalidation, lifecycle owner and pending checks to it.
   */
  @NonNull
  public final CommonTitleBarLayoutBinding toolBar;

  @NonNull
  public final TextView tvBitrate;

  @NonNull
  public final TextView tvBitrateText;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvEdit;

  @NonNull
  public final TextView tvEndTime;

  @NonNull
  public final TextView tvFilename;

  @NonNull
  public final TextView tvMark;

  @NonNull
  public final TextView tvMaxBitrate;

  @NonNull
  public final TextView tvMediumBitrate;

  @NonNull
  public final TextView tvPosition;

  @NonNull
  public final TextView tvSize;

  @NonNull
  public final TextView tvStar;

  @NonNull
  public final TextView tvStartTime;

  @NonNull
  public final TextView tvTvDesc;

  @NonNull
  public final TextView tvTvTime;

  @NonNull
  public final TextView tvTvvVideoName;

  @NonNull
  public final TextView tvUploadTime;

  @NonNull
  public final TextView tvVideo;

  @NonNull
  public final TextView tvVideoDesc;

  @NonNull
  public final TextView tvVideoName;

  /**
   * Parameters follow the field order and many share a type, so a swapped ImageView or TextView
   * argument still compiles. Callers must pass each view in exactly this position.
   */
  protected ActivityFileDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clTvInfo, CardView cvImdb, FrameLayout flAudio, FrameLayout flHolder,
      FrameLayout flNoLink, ImageView ivChooseCover, ImageView ivColorBit10, ImageView ivImdbBg,
      ImageView ivImdbCover, ImageView ivImdbPosterBg, ImageView ivLink, ImageView ivPoster,
      ImageView ivQuality, ImageView ivStar, ImageView ivVideoFormat, ImageView ivVideoHdr,
      View line, LineChart lineChart, QMUIContinuousNestedTopLinearLayout linearLayout,
      ConstraintLayout llChart, LinearLayout llMark, LinearLayout llRemark, LinearLayout llTvName,
      LinearLayout llVideo, RecyclerView rvAudio, CommonTitleBarLayoutBinding toolBar,
      TextView tvBitrate, TextView tvBitrateText, TextView tvDesc, TextView tvEdit,
      TextView tvEndTime, TextView tvFilename, TextView tvMark, TextView tvMaxBitrate,
      TextView tvMediumBitrate, TextView tvPosition, TextView tvSize, TextView tvStar,
      TextView tvStartTime, TextView tvTvDesc, TextView tvTvTime, TextView tvTvvVideoName,
      TextView tvUploadTime, TextView tvVideo, TextView tvVideoDesc, TextView tvVideoName) {
    // The runtime sizes its observer slots from _localFieldCount; the subclass passes 1, for
    // toolBar.
    super(_bindingComponent, _root, _localFieldCount);
    this.clTvInfo = clTvInfo;
    this.cvImdb = cvImdb;
    this.flAudio = flAudio;
    this.flHolder = flHolder;
    this.flNoLink = flNoLink;
    this.ivChooseCover = ivChooseCover;
    this.ivColorBit10 = ivColorBit10;
    this.ivImdbBg = ivImdbBg;
    this.ivImdbCover = ivImdbCover;
    this.ivImdbPosterBg = ivImdbPosterBg;
    this.ivLink = ivLink;
    this.ivPoster = ivPoster;
    this.ivQuality = ivQuality;
    this.ivStar = ivStar;
    this.ivVideoFormat = ivVideoFormat;
    this.ivVideoHdr = ivVideoHdr;
    this.line = line;
    this.lineChart = lineChart;
    this.linearLayout = linearLayout;
    this.llChart = llChart;
    this.llMark = llMark;
    this.llRemark = llRemark;
    this.llTvName = llTvName;
    this.llVideo = llVideo;
    this.rvAudio = rvAudio;
    this.toolBar = toolBar;
    this.tvBitrate = tvBitrate;
    this.tvBitrateText = tvBitrateText;
    this.tvDesc = tvDesc;
    this.tvEdit = tvEdit;
    this.tvEndTime = tvEndTime;
    this.tvFilename = tvFilename;
    this.tvMark = tvMark;
    this.tvMaxBitrate = tvMaxBitrate;
    this.tvMediumBitrate = tvMediumBitrate;
    this.tvPosition = tvPosition;
    this.tvSize = tvSize;
    this.tvStar = tvStar;
    this.tvStartTime = tvStartTime;
    this.tvTvDesc = tvTvDesc;
    this.tvTvTime = tvTvTime;
    this.tvTvvVideoName = tvTvvVideoName;
    this.tvUploadTime = tvUploadTime;
    this.tvVideo = tvVideo;
    this.tvVideoDesc = tvVideoDesc;
    this.tvVideoName = tvVideoName;
  }

  @NonNull
  public static ActivityFileDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default binding component, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityFileDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout through DataBindingUtil and returns the binding made for
    // its root; with attachToRoot true the inflated view is added to root.
    return ViewDataBinding.<ActivityFileDetailsBinding>inflateInternal(inflater, R.layout.activity_file_details, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityFileDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and attachToRoot false: the root's layout_ attributes are ignored until the caller
    // adds it to a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityFileDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityFileDetailsBinding>inflateInternal(inflater, R.layout.activity_file_details, null, false, component);
  }

  public static ActivityFileDetailsBinding bind(@NonNull View view) {
    // Delegates with the default binding component, which may be null.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityFileDetailsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view is the root of activity_file_details.
    return (ActivityFileDetailsBinding)bind(component, view, R.layout.activity_file_details);
  }
}
