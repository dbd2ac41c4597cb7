/*
 * Holds typed references to the activity_feb_coin layout: a FrameLayout container, an ImageView,
 * four TextViews and the included title bar, exposed as its own binding. No bindable variables are
 * declared. Static factories inflate that layout, attached to a parent or detached, or bind an
 * existing view built from it. The overloads without a component argument pass DataBindingUtil's
 * default component. Each path ends in inflateInternal or the base bind with the same layout id.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soltetec.diskpanda.R;

public abstract class ActivityFebCoinBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView textView;

  /**
   * The included title bar is held as a binding, so its views and rebinding are reached through
   * this object.
   */
  @NonNull
  public final CommonTitleBarLayoutBinding titleBar;

  @NonNull
  public final TextView tvAll;

  @NonNull
  public final TextView tvCharge;

  @NonNull
  public final TextView tvCoin;

  /**
   * Subclasses supply the views already found and cast, and the number of observed local fields
   * for the base class to track.
   */
  protected ActivityFebCoinBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout flContainer, ImageView imageView, TextView textView,
      CommonTitleBarLayoutBinding titleBar, TextView tvAll, TextView tvCharge, TextView tvCoin) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flContainer = flContainer;
    this.imageView = imageView;
    this.textView = textView;
    this.titleBar = titleBar;
    this.tvAll = tvAll;
    this.tvCharge = tvCharge;
    this.tvCoin = tvCoin;
  }

  @NonNull
  public static ActivityFebCoinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards to the four-argument overload with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityFebCoinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityFebCoinBinding>inflateInternal(inflater, R.layout.activity_feb_coin, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityFebCoinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityFebCoinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent and without attaching, leaving the caller to place the returned
    // root.
    return ViewDataBinding.<ActivityFebCoinBinding>inflateInternal(inflater, R.layout.activity_feb_coin, null, false, component);
  }

  public static ActivityFebCoinBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityFebCoinBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from activity_feb_coin, as the base bind chooses the
    // binding class by layout id.
    return (ActivityFebCoinBinding)bind(component, view, R.layout.activity_feb_coin);
  }
}
