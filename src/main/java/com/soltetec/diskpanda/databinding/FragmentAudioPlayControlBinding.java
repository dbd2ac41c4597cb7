/*
 * Provides typed fields for the fragment_audio_play_control layout's ten views: a CardView, five
 * ImageViews, a plain View, a FrameLayout and two TextViews. ivHolder is typed only as View, so
 * callers get no ImageView methods on it. The non-deprecated inflate and bind overloads add
 * DataBindingUtil's default component and delegate to the deprecated ones. Those pass
 * R.layout.fragment_audio_play_control to ViewDataBinding and return a concrete subclass of this
 * abstract type.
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
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soltetec.diskpanda.R;

public abstract class FragmentAudioPlayControlBinding extends ViewDataBinding {
  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final View ivHolder;

  @NonNull
  public final ImageView ivNext;

  @NonNull
  public final ImageView ivPlayOrPause;

  @NonNull
  public final ImageView ivPoster;

  @NonNull
  public final FrameLayout llMusic;

  @NonNull
  public final TextView tvActor;

  @NonNull
  public final TextView tvMusicName;

  /**
   * Only subclasses can call this. Arguments follow alphabetical field order, so the five
   * ImageView parameters must be passed in exactly the declared sequence to land in the right
   * fields.
   */
  protected FragmentAudioPlayControlBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CardView cardView, ImageView ivBg, ImageView ivClose, View ivHolder,
      ImageView ivNext, ImageView ivPlayOrPause, ImageView ivPoster, FrameLayout llMusic,
      TextView tvActor, TextView tvMusicName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardView = cardView;
    this.ivBg = ivBg;
    this.ivClose = ivClose;
    this.ivHolder = ivHolder;
    this.ivNext = ivNext;
    this.ivPlayOrPause = ivPlayOrPause;
    this.ivPoster = ivPoster;
    this.llMusic = llMusic;
    this.tvActor = tvActor;
    this.tvMusicName = tvMusicName;
  }

  @NonNull
  public static FragmentAudioPlayControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes DataBindingUtil's current default component, which is null if none was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static FragmentAudioPlayControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // If attachToRoot is true, the inflated FrameLayout root is added to root. Otherwise root only
    // informs layout params.
    return ViewDataBinding.<FragmentAudioPlayControlBinding>inflateInternal(inflater, R.layout.fragment_audio_play_control, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAudioPlayControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static FragmentAudioPlayControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the returned root is detached until it is added somewhere.
    return ViewDataBinding.<FragmentAudioPlayControlBinding>inflateInternal(inflater, R.layout.fragment_audio_play_control, null, false, component);
  }

  @NonNull
  public static FragmentAudioPlayControlBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static FragmentAudioPlayControlBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of a fragment_audio_play_control inflation, or the cast to this
    // binding type fails.
    return (FragmentAudioPlayControlBinding)bind(component, view, R.layout.fragment_audio_play_control);
  }
}
