/*
 * Base type for the pay dialog binding. It keeps final references to seven id'd views and to the
 * PaymentViewModel variable, while the layout-specific subclass does the rebinding. The inflate
 * overloads all funnel into inflateInternal with R.layout.dialog_pay, and the bind overloads wrap
 * an existing view; both use DataBindingUtil's default component unless one is passed. Callers set
 * the model through setVm, whose implementation stores it in mVm and schedules a rebind; getVm
 * returns that last value.
 */
package com.soltetec.diskpanda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.soltetec.diskpanda.R;
import com.soltetec.diskpanda.view.activity.payment.PaymentViewModel;

/**
 * Binding for dialog_pay. Each field is a view of the layout that has an id, set once when the
 * binding is built and never reassigned.
 */
public abstract class DialogPayBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout llService;

  @NonNull
  public final RecyclerView rvDesc;

  @NonNull
  public final RecyclerView rvPackage;

  @NonNull
  public final TextView tvClose;

  @NonNull
  public final TextView tvMore;

  @NonNull
  public final TextView tvPrivacy;

  @NonNull
  public final TextView tvSubscribe;

  @Bindable
  protected PaymentViewModel mVm;

  /**
   * The view parameters come in alphabetical order of the ids, and the subclass passes its mapped
   * slots in that same order.
   */
  protected DialogPayBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout llService, RecyclerView rvDesc, RecyclerView rvPackage, TextView tvClose,
      TextView tvMore, TextView tvPrivacy, TextView tvSubscribe) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llService = llService;
    this.rvDesc = rvDesc;
    this.rvPackage = rvPackage;
    this.tvClose = tvClose;
    this.tvMore = tvMore;
    this.tvPrivacy = tvPrivacy;
    this.tvSubscribe = tvSubscribe;
  }

  public abstract void setVm(@Nullable PaymentViewModel vm);

  @Nullable
  public PaymentViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static DialogPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogPayBinding>inflateInternal(inflater, R.layout.dialog_pay, root, attachToRoot, component);
  }

  @NonNull
  public static DialogPayBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated unattached and gets no layout params from a parent; the
    // caller adds it to a hierarchy itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogPayBinding>inflateInternal(inflater, R.layout.dialog_pay, null, false, component);
  }

  public static DialogPayBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogPayBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from dialog_pay.
    return (DialogPayBinding)bind(component, view, R.layout.dialog_pay);
  }
}
