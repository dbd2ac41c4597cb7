/*
 * Holds twenty-five views of dialog_pay2 as final typed fields: one UserAvatarView, two CardViews,
 * two plain Views, two ImageViews, three LinearLayouts, one RecyclerView and fourteen TextViews.
 * The static inflate and bind factories pass R.layout.dialog_pay2 to ViewDataBinding, using
 * DataBindingUtil's default component when none is given. The subclass that ViewDataBinding
 * creates fills every field once, through the protected constructor. Callers then reach the views
 * only through these fields, with no lookup by id.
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
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.soltetec.diskpanda.R;
import com.soltetec.diskpanda.view.widget.UserAvatarView;

public abstract class DialogPay2Binding extends ViewDataBinding {
  /**
   * Typed as the app's own UserAvatarView, so that widget's methods can be called without a cast.
   */
  @NonNull
  public final UserAvatarView avatarView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final CardView cardView2;

  /**
   * Typed as plain View, so only View methods such as visibility changes apply without a cast.
   * personalLine is declared the same way.
   */
  @NonNull
  public final View familyLine;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivPopular;

  @NonNull
  public final LinearLayout llFamily;

  @NonNull
  public final LinearLayout llPackage;

  @NonNull
  public final LinearLayout llPersonal;

  @NonNull
  public final View personalLine;

  /**
   * The only RecyclerView in this binding. Its adapter and layout manager must be supplied by the
   * caller, as nothing here sets them.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvDiscount;

  @NonNull
  public final TextView tvFamilyNum;

  @NonNull
  public final TextView tvInfoTitle;

  @NonNull
  public final TextView tvMonthly;

  @NonNull
  public final TextView tvPay;

  @NonNull
  public final TextView tvPlan;

  @NonNull
  public final TextView tvPlanDesc;

  @NonNull
  public final TextView tvPlanName;

  @NonNull
  public final TextView tvPriceMonth;

  @NonNull
  public final TextView tvPriceYear;

  @NonNull
  public final TextView tvPrivacy;

  @NonNull
  public final TextView tvStatement;

  @NonNull
  public final TextView tvStatementTitle;

  @NonNull
  public final TextView tvYearly;

  /**
   * Takes twenty-five arguments in field-declaration order. Fourteen are TextViews, so swapping
   * two of them would compile but bind the wrong views to those fields. _localFieldCount goes to
   * ViewDataBinding.
   */
  protected DialogPay2Binding(Object _bindingComponent, View _root, int _localFieldCount,
      UserAvatarView avatarView, CardView cardView, CardView cardView2, View familyLine,
      ImageView ivBack, ImageView ivPopular, LinearLayout llFamily, LinearLayout llPackage,
      LinearLayout llPersonal, View personalLine, RecyclerView recyclerView, TextView tvDiscount,
      TextView tvFamilyNum, TextView tvInfoTitle, TextView tvMonthly, TextView tvPay,
      TextView tvPlan, TextView tvPlanDesc, TextView tvPlanName, TextView tvPriceMonth,
      TextView tvPriceYear, TextView tvPrivacy, TextView tvStatement, TextView tvStatementTitle,
      TextView tvYearly) {
    // The superclass must be set up before the fields are assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.avatarView = avatarView;
    this.cardView = cardView;
    this.cardView2 = cardView2;
    this.familyLine = familyLine;
    this.ivBack = ivBack;
    this.ivPopular = ivPopular;
    this.llFamily = llFamily;
    this.llPackage = llPackage;
    this.llPersonal = llPersonal;
    this.personalLine = personalLine;
    this.recyclerView = recyclerView;
    this.tvDiscount = tvDiscount;
    this.tvFamilyNum = tvFamilyNum;
    this.tvInfoTitle = tvInfoTitle;
    this.tvMonthly = tvMonthly;
    this.tvPay = tvPay;
    this.tvPlan = tvPlan;
    this.tvPlanDesc = tvPlanDesc;
    this.tvPlanName = tvPlanName;
    this.tvPriceMonth = tvPriceMonth;
    this.tvPriceYear = tvPriceYear;
    this.tvPrivacy = tvPrivacy;
    this.tvStatement = tvStatement;
    this.tvStatementTitle = tvStatementTitle;
    this.tvYearly = tvYearly;
  }

  @NonNull
  public static DialogPay2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes DataBindingUtil's default component, which is null unless the app set one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogPay2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, a non-null root only supplies layout parameters for the inflated
    // view.
    return ViewDataBinding.<DialogPay2Binding>inflateInternal(inflater, R.layout.dialog_pay2, root, attachToRoot, component);
  }

  @NonNull
  public static DialogPay2Binding inflate(@NonNull LayoutInflater inflater) {
    // Parentless inflation through the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogPay2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the returned root.
    return ViewDataBinding.<DialogPay2Binding>inflateInternal(inflater, R.layout.dialog_pay2, null, false, component);
  }

  public static DialogPay2Binding bind(@NonNull View view) {
    // Wraps a view that was already inflated, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogPay2Binding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from dialog_pay2.
    return (DialogPay2Binding)bind(component, view, R.layout.dialog_pay2);
  }
}
