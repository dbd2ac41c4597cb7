/*
 * Gathers thirty-two views of the fragment_music_play layout into public final fields, among them
 * two seek bars, a RecyclerView, a CardView and a Guideline. It offers static factories that
 * produce a binding either by inflating the layout or by attaching to an existing view. Each
 * inflate overload without a component passes DataBindingUtil's default component to a deprecated
 * overload, which gives the layout id to ViewDataBinding.inflateInternal. The runtime builds the
 * concrete subclass, which calls the protected constructor with the views it found in the tree.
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
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.soltetec.diskpanda.R;

public abstract class FragmentMusicPlayBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clCurrInfo;

  @NonNull
  public final ConstraintLayout clTimer;

  /**
   * Typed as CardView, so the layout must declare a CardView (or a subclass of it) for this view,
   * or the subclass's cast will fail.
   */
  @NonNull
  public final CardView flBg;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final ImageView ivCurrPoster;

  @NonNull
  public final ImageView ivNext;

  @NonNull
  public final ImageView ivPlayMode;

  @NonNull
  public final ImageView ivPlayPause;

  @NonNull
  public final ImageView ivPoster;

  @NonNull
  public final ImageView ivPre;

  @NonNull
  public final ImageView ivSpeed;

  @NonNull
  public final ImageView ivStack;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final LinearLayout llBottom;

  /**
   * Declared as a plain View rather than a LinearLayout, so only View methods are available on it
   * without a cast.
   */
  @NonNull
  public final View llCurrMusic;

  @NonNull
  public final LinearLayout llList;

  @NonNull
  public final RecyclerView rvMusic;

  @NonNull
  public final AppCompatSeekBar seekBar;

  @NonNull
  public final TextView tvActor;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvCurrActor;

  @NonNull
  public final TextView tvCurrFileName;

  @NonNull
  public final TextView tvCurrName;

  @NonNull
  public final TextView tvEndTime;

  @NonNull
  public final TextView tvFileName;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPath;

  @NonNull
  public final TextView tvStartTime;

  @NonNull
  public final TextView tvTimer;

  @NonNull
  public final AppCompatSeekBar voiceSeekBar;

  /**
   * The parameters arrive in alphabetical order of field name, and each is stored unchanged. A
   * subclass that passes two views of the same type in swapped order would still compile, for
   * example tvStartTime and tvEndTime, so callers must keep this exact order.
   */
  protected FragmentMusicPlayBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clCurrInfo, ConstraintLayout clTimer, CardView flBg, Guideline guideline,
      ImageView imageView, ImageView ivBg, ImageView ivCurrPoster, ImageView ivNext,
      ImageView ivPlayMode, ImageView ivPlayPause, ImageView ivPoster, ImageView ivPre,
      ImageView ivSpeed, ImageView ivStack, LinearLayout linearLayout, LinearLayout llBottom,
      View llCurrMusic, LinearLayout llList, RecyclerView rvMusic, AppCompatSeekBar seekBar,
      TextView tvActor, TextView tvCount, TextView tvCurrActor, TextView tvCurrFileName,
      TextView tvCurrName, TextView tvEndTime, TextView tvFileName, TextView tvName, TextView tvPath,
      TextView tvStartTime, TextView tvTimer, AppCompatSeekBar voiceSeekBar) {
    // The base constructor runs before any field below is assigned, so it cannot see these views.
    super(_bindingComponent, _root, _localFieldCount);
    this.clCurrInfo = clCurrInfo;
    this.clTimer = clTimer;
    this.flBg = flBg;
    this.guideline = guideline;
    this.imageView = imageView;
    this.ivBg = ivBg;
    this.ivCurrPoster = ivCurrPoster;
    this.ivNext = ivNext;
    this.ivPlayMode = ivPlayMode;
    this.ivPlayPause = ivPlayPause;
    this.ivPoster = ivPoster;
    this.ivPre = ivPre;
    this.ivSpeed = ivSpeed;
    this.ivStack = ivStack;
    this.linearLayout = linearLayout;
    this.llBottom = llBottom;
    this.llCurrMusic = llCurrMusic;
    this.llList = llList;
    this.rvMusic = rvMusic;
    this.seekBar = seekBar;
    this.tvActor = tvActor;
    this.tvCount = tvCount;
    this.tvCurrActor = tvCurrActor;
    this.tvCurrFileName = tvCurrFileName;
    this.tvCurrName = tvCurrName;
    this.tvEndTime = tvEndTime;
    this.tvFileName = tvFileName;
    this.tvName = tvName;
    this.tvPath = tvPath;
    this.tvStartTime = tvStartTime;
    this.tvTimer = tvTimer;
    this.voiceSeekBar = voiceSeekBar;
  }

  @NonNull
  public static FragmentMusicPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMusicPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the inflated tree is added to root. When it is false and root is
    // not null, root only supplies layout parameters.
    return ViewDataBinding.<FragmentMusicPlayBinding>inflateInternal(inflater, R.layout.fragment_music_play, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMusicPlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMusicPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and does not attach, so the caller must place the root view in a
    // hierarchy.
    return ViewDataBinding.<FragmentMusicPlayBinding>inflateInternal(inflater, R.layout.fragment_music_play, null, false, component);
  }

  public static FragmentMusicPlayBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMusicPlayBinding bind(@NonNull View view, @Nullable Object component) {
    // Attaches to an existing tree without inflating. The layout id selects which binding class
    // the runtime builds.
    return (FragmentMusicPlayBinding)bind(component, view, R.layout.fragment_music_play);
  }
}
