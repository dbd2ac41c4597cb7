/*
 * Holds typed references to the views of activity_my_plan: a ConstraintLayout, two LinearLayouts,
 * ten TextViews and the included title bar binding, with static factories that inflate the layout
 * or attach to an existing view. Each factory ends in a ViewDataBinding call with
 * R.layout.activity_my_plan; the undeprecated overloads fill in
 * DataBindingUtil.getDefaultComponent(). A subclass passes all fourteen references to the
 * protected constructor in its declared order.
 */
package com.soltetec.diskpanda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soltetec.diskpanda.R;

/**
 * Typed access to the views of activity_my_plan.
 * Each field is looked up once when the binding is built, so callers never need findViewById.
 */
public abstract class ActivityMyPlanBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clSubscribe;

  @NonNull
  public final LinearLayout llAutoRenew;

  @NonNull
  public final LinearLayout llExpired;

  /**
   * A binding of the included title bar rather than a View; the title bar's own views are reached
   * through it.
   */
  @NonNull
  public final CommonTitleBarLayoutBinding titleBar;

  @NonNull
  public final TextView tvAutoRenew;

  @NonNull
  public final TextView tvCurrPlan;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvExpired;

  @NonNull
  public final TextView tvManageFamily;

  @NonNull
  public final TextView tvMore;

  @NonNull
  public final TextView tvPlanName;

  @NonNull
  public final TextView tvRenew;

  @NonNull
  public final TextView tvSubscribeAt;

  @NonNull
  public final TextView tvUnsubscribe;

  /**
   * Arguments are positional and many share the type TextView, so a swapped pair would compile and
   * silently bind the wrong views.
   */
  protected ActivityMyPlanBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clSubscribe, LinearLayout llAutoRenew, LinearLayout llExpired,
      CommonTitleBarLayoutBinding titleBar, TextView tvAutoRenew, TextView tvCurrPlan,
      TextView tvDesc, TextView tvExpired, TextView tvManageFamily, TextView tvMore,
      TextView tvPlanName, TextView tvRenew, TextView tvSubscribeAt, TextView tvUnsubscribe) {
    // The base class is given the observable local field count before any view is stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.clSubscribe = clSubscribe;
    this.llAutoRenew = llAutoRenew;
    this.llExpired = llExpired;
    this.titleBar = titleBar;
    this.tvAutoRenew = tvAutoRenew;
    this.tvCurrPlan = tvCurrPlan;
    this.tvDesc = tvDesc;
    this.tvExpired = tvExpired;
    this.tvManageFamily = tvManageFamily;
    this.tvMore = tvMore;
    this.tvPlanName = tvPlanName;
    this.tvRenew = tvRenew;
    this.tvSubscribeAt = tvSubscribeAt;
    this.tvUnsubscribe = tvUnsubscribe;
  }

  @NonNull
  public static ActivityMyPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static ActivityMyPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated tree is also added to root; otherwise root only supplies
    // layout parameters.
    return ViewDataBinding.<ActivityMyPlanBinding>inflateInternal(inflater, R.layout.activity_my_plan, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMyPlanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static ActivityMyPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and attachToRoot false return the tree detached.
    return ViewDataBinding.<ActivityMyPlanBinding>inflateInternal(inflater, R.layout.activity_my_plan, null, false, component);
  }

  public static ActivityMyPlanBinding bind(@NonNull View view) {
    // Uses the default component, the same one the undeprecated inflate overloads use.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)}
   */
  @Deprecated
  public static ActivityMyPlanBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast throws ClassCastException if the view's binding is not an ActivityMyPlanBinding.
    return (ActivityMyPlanBinding)bind(component, view, R.layout.activity_my_plan);
  }
}
