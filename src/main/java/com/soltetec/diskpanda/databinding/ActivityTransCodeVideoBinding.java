/*
 * Exposes the trans-code-video layout's twelve views (image views, two LinearLayout containers and
 * text views) as final public fields, assigned once by the constructor. The subclass finds the
 * views and passes them in the parameter order declared here. The static inflate and bind
 * overloads all end in ViewDataBinding.inflateInternal or bind with
 * R.layout.activity_trans_code_video. The non-deprecated overloads only add DataBindingUtil's
 * default component, and the result's concrete class is resolved by the data binding library at
 * run time.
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
 * Typed access to the views of activity_trans_code_video.
 * Each field is looked up once when the binding is built, so callers never need findViewById.
 */
public abstract class ActivityTransCodeVideoBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivTranscode;

  @NonNull
  public final ImageView ivVip;

  @NonNull
  public final ImageView ivWaitingVip;

  /**
   * llTranscodeing and llWaiting are LinearLayout containers rather than single views; keep the
   * names as spelled, because they match the ids in the layout.
   */
  @NonNull
  public final LinearLayout llTranscodeing;

  @NonNull
  public final LinearLayout llWaiting;

  @NonNull
  public final TextView tvContinue;

  @NonNull
  public final TextView tvNextHint;

  @NonNull
  public final TextView tvNotify;

  @NonNull
  public final TextView tvPay;

  @NonNull
  public final TextView tvWaitingRank;

  @NonNull
  public final TextView tvWaitingTime;

  /**
   * Callers must pass the views in exactly this order. ActivityTransCodeVideoBindingImpl passes,
   * for example, its index 12 as ivBack and its index 1 as ivTranscode, so reordering these
   * parameters would silently swap the fields.
   */
  protected ActivityTransCodeVideoBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView ivBack, ImageView ivTranscode, ImageView ivVip,
      ImageView ivWaitingVip, LinearLayout llTranscodeing, LinearLayout llWaiting,
      TextView tvContinue, TextView tvNextHint, TextView tvNotify, TextView tvPay,
      TextView tvWaitingRank, TextView tvWaitingTime) {
    // _localFieldCount is 0 for this layout, as the subclass passes it, because nothing is
    // observed.
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBack = ivBack;
    this.ivTranscode = ivTranscode;
    this.ivVip = ivVip;
    this.ivWaitingVip = ivWaitingVip;
    this.llTranscodeing = llTranscodeing;
    this.llWaiting = llWaiting;
    this.tvContinue = tvContinue;
    this.tvNextHint = tvNextHint;
    this.tvNotify = tvNotify;
    this.tvPay = tvPay;
    this.tvWaitingRank = tvWaitingRank;
    this.tvWaitingTime = tvWaitingTime;
  }

  @NonNull
  public static ActivityTransCodeVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the deprecated overload with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static ActivityTransCodeVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only lends layout params and the inflated tree stays detached.
    return ViewDataBinding.<ActivityTransCodeVideoBinding>inflateInternal(inflater, R.layout.activity_trans_code_video, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityTransCodeVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent at all.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static ActivityTransCodeVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and false: the tree is neither attached nor given layout params from a parent.
    return ViewDataBinding.<ActivityTransCodeVideoBinding>inflateInternal(inflater, R.layout.activity_trans_code_video, null, false, component);
  }

  public static ActivityTransCodeVideoBinding bind(@NonNull View view) {
    // Wraps an already-inflated tree instead of creating one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)}
   */
  @Deprecated
  public static ActivityTransCodeVideoBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast succeeds only if view is the root of a tree inflated from
    // activity_trans_code_video.
    return (ActivityTransCodeVideoBinding)bind(component, view, R.layout.activity_trans_code_video);
  }
}
