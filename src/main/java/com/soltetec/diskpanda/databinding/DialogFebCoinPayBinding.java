/*
 * Gives typed access to the coin-payment dialog's list and pay button, together with the factories
 * that produce it. The inflate overloads create the views from dialog_feb_coin_pay through
 * ViewDataBinding.inflateInternal, and the bind overloads wrap a view that already exists. Every
 * overload without a component argument supplies DataBindingUtil.getDefaultComponent() before
 * delegating.
 */
package com.soltetec.diskpanda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.soltetec.diskpanda.R;

/**
 * Binding for dialog_feb_coin_pay. Each field is a view of the layout that has an id, set once when the
 * binding is built and never reassigned.
 */
public abstract class DialogFebCoinPayBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvPay;

  protected DialogFebCoinPayBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView, TextView tvPay) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.tvPay = tvPay;
  }

  @NonNull
  public static DialogFebCoinPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout params, and the caller still has to add
    // the view to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogFebCoinPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogFebCoinPayBinding>inflateInternal(inflater, R.layout.dialog_feb_coin_pay, root, attachToRoot, component);
  }

  @NonNull
  public static DialogFebCoinPayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogFebCoinPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogFebCoinPayBinding>inflateInternal(inflater, R.layout.dialog_feb_coin_pay, null, false, component);
  }

  public static DialogFebCoinPayBinding bind(@NonNull View view) {
    // Use this on the root view of a dialog_feb_coin_pay that is already inflated, rather than
    // inflating a second copy.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogFebCoinPayBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from dialog_feb_coin_pay.
    return (DialogFebCoinPayBinding)bind(component, view, R.layout.dialog_feb_coin_pay);
  }
}
