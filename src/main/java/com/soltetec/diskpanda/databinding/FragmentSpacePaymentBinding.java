/*
 * Gives typed, final references to the nine views of the fragment_space_payment layout:
 * payment-method icons, a package list and several text views. Every inflate overload resolves to
 * ViewDataBinding.inflateInternal with that layout id, and the bind overloads wrap a tree inflated
 * earlier. A subclass fills the fields through the protected constructor. Overloads lacking a
 * component argument pass DataBindingUtil.getDefaultComponent().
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
import androidx.recyclerview.widget.RecyclerView;

import com.soltetec.diskpanda.R;

public abstract class FragmentSpacePaymentBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivPayMethod;

  @NonNull
  public final ImageView ivSwitchMethod;

  @NonNull
  public final RecyclerView rvPackage;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvPay;

  @NonNull
  public final TextView tvPayMethod;

  @NonNull
  public final TextView tvRecharge;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTotal;

  /**
   * _localFieldCount is how many observed slots the base tracks; each view is stored once in a
   * final field.
   */
  protected FragmentSpacePaymentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView ivPayMethod, ImageView ivSwitchMethod, RecyclerView rvPackage,
      TextView tvDesc, TextView tvPay, TextView tvPayMethod, TextView tvRecharge, TextView tvTitle,
      TextView tvTotal) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivPayMethod = ivPayMethod;
    this.ivSwitchMethod = ivSwitchMethod;
    this.rvPackage = rvPackage;
    this.tvDesc = tvDesc;
    this.tvPay = tvPay;
    this.tvPayMethod = tvPayMethod;
    this.tvRecharge = tvRecharge;
    this.tvTitle = tvTitle;
    this.tvTotal = tvTotal;
  }

  @NonNull
  public static FragmentSpacePaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSpacePaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the tree joins root; with false, a non-null root only lends layout
    // parameters to the inflated root.
    return ViewDataBinding.<FragmentSpacePaymentBinding>inflateInternal(inflater, R.layout.fragment_space_payment, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSpacePaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSpacePaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing null and false yields a detached tree, so its root gets no layout parameters from a
    // container.
    return ViewDataBinding.<FragmentSpacePaymentBinding>inflateInternal(inflater, R.layout.fragment_space_payment, null, false, component);
  }

  public static FragmentSpacePaymentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSpacePaymentBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated fragment_space_payment tree; the cast relies on the
    // base returning this type for that layout id.
    return (FragmentSpacePaymentBinding)bind(component, view, R.layout.fragment_space_payment);
  }
}
