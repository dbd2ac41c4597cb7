/*
 * Exposes the traffic-flow layout's views as final public fields, set once by the constructor from
 * views a subclass has already found. The non-deprecated inflate and bind overloads only add
 * DataBindingUtil's default component and delegate to the deprecated ones. Those call
 * ViewDataBinding.inflateInternal or bind with R.layout.activity_traffic_flow. inflate builds a
 * new view tree, while bind wraps a tree that was already inflated from this layout.
 */
package com.soltetec.diskpanda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soltetec.diskpanda.R;

/**
 * Typed access to the views of activity_traffic_flow.
 * Each field is looked up once when the binding is built, so callers never need findViewById.
 */
public abstract class ActivityTrafficFlowBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivLimit;

  @NonNull
  public final ImageView ivNoLimit;

  /**
   * titleBar is the included title bar's own binding object, not a View, so reach its views
   * through that binding's fields.
   */
  @NonNull
  public final CommonTitleBarLayoutBinding titleBar;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvReset;

  @NonNull
  public final TextView tvUpgrade;

  @NonNull
  public final TextView tvUsage;

  @NonNull
  public final TextView tvVipDesc;

  /**
   * _localFieldCount is the number of observable objects the binding tracks.
   * ActivityTrafficFlowBindingImpl passes 1, for the included title bar.
   */
  protected ActivityTrafficFlowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivLimit, ImageView ivNoLimit, CommonTitleBarLayoutBinding titleBar, TextView tvDesc,
      TextView tvReset, TextView tvUpgrade, TextView tvUsage, TextView tvVipDesc) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivLimit = ivLimit;
    this.ivNoLimit = ivNoLimit;
    this.titleBar = titleBar;
    this.tvDesc = tvDesc;
    this.tvReset = tvReset;
    this.tvUpgrade = tvUpgrade;
    this.tvUsage = tvUsage;
    this.tvVipDesc = tvVipDesc;
  }

  @NonNull
  public static ActivityTrafficFlowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component; the lookup of the concrete binding class happens inside
    // inflateInternal.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static ActivityTrafficFlowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout params and the new tree is not added to
    // it. getRoot on the result returns the inflated tree.
    return ViewDataBinding.<ActivityTrafficFlowBinding>inflateInternal(inflater, R.layout.activity_traffic_flow, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityTrafficFlowBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, through the overload below.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static ActivityTrafficFlowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing a null parent and false means the tree is neither attached nor given layout params
    // from a parent.
    return ViewDataBinding.<ActivityTrafficFlowBinding>inflateInternal(inflater, R.layout.activity_traffic_flow, null, false, component);
  }

  public static ActivityTrafficFlowBinding bind(@NonNull View view) {
    // Wraps an existing tree instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)}
   */
  @Deprecated
  public static ActivityTrafficFlowBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if view is the root of a tree inflated from activity_traffic_flow.
    return (ActivityTrafficFlowBinding)bind(component, view, R.layout.activity_traffic_flow);
  }
}
