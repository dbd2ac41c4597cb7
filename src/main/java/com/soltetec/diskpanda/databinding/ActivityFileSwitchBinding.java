/*
 * Exposes the views of the activity_file_switch layout as typed final fields. They are image
 * views, linear layouts, a plain and a skin-aware text view, and a ViewPager2. Static factories
 * inflate the layout, attached or detached, or bind a view already inflated from it. Overloads
 * without a component pass the default binding component to deprecated variants, which give the
 * layout id to the data binding library.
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
import androidx.viewpager2.widget.ViewPager2;

import com.soltetec.diskpanda.R;

import skin.support.widget.SkinCompatTextView;

public abstract class ActivityFileSwitchBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final ImageView ivReview;

  @NonNull
  public final LinearLayout llReview;

  @NonNull
  public final LinearLayout llToolBar;

  @NonNull
  public final SkinCompatTextView tvTitle;

  @NonNull
  public final TextView tvTopReviewNum;

  @NonNull
  public final ViewPager2 viewPager;

  protected ActivityFileSwitchBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivBack, ImageView ivMore, ImageView ivReview, LinearLayout llReview,
      LinearLayout llToolBar, SkinCompatTextView tvTitle, TextView tvTopReviewNum,
      ViewPager2 viewPager) {
    // Parameters are in alphabetical order of field name, not in the order the views appear in the
    // layout. Callers must pass them in this order.
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBack = ivBack;
    this.ivMore = ivMore;
    this.ivReview = ivReview;
    this.llReview = llReview;
    this.llToolBar = llToolBar;
    this.tvTitle = tvTitle;
    this.tvTopReviewNum = tvTopReviewNum;
    this.viewPager = viewPager;
  }

  @NonNull
  public static ActivityFileSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static ActivityFileSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates activity_file_switch under root. It attaches only when attachToRoot is true;
    // otherwise root only supplies layout parameters.
    return ViewDataBinding.<ActivityFileSwitchBinding>inflateInternal(inflater, R.layout.activity_file_switch, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityFileSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static ActivityFileSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the returned root view is detached.
    return ViewDataBinding.<ActivityFileSwitchBinding>inflateInternal(inflater, R.layout.activity_file_switch, null, false, component);
  }

  public static ActivityFileSwitchBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)}
   */
  @Deprecated
  public static ActivityFileSwitchBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from activity_file_switch; the layout id selects which binding the
    // library builds.
    return (ActivityFileSwitchBinding)bind(component, view, R.layout.activity_file_switch);
  }
}
