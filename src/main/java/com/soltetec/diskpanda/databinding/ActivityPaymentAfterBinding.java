/*
 * Gives typed access to the post-payment screen's included title bar binding and its done
 * TextView, and carries a PaymentAfterViewModel that the layout can bind against. The view model
 * is stored in the bindable field mVm; getVm reads it, and the subclass must implement setVm.
 * Static factories either inflate activity_payment_after through ViewDataBinding.inflateInternal
 * or wrap an existing view with bind, supplying DataBindingUtil's default component when none is
 * given.
 */
package com.soltetec.diskpanda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soltetec.diskpanda.R;
import com.soltetec.diskpanda.view.activity.payment.PaymentAfterViewModel;

/**
 * Typed access to the views of activity_payment_after.
 * Each field is looked up once when the binding is built, so callers never need findViewById.
 */
public abstract class ActivityPaymentAfterBinding extends ViewDataBinding {
  @NonNull
  public final CommonTitleBarLayoutBinding toolbar;

  @NonNull
  public final TextView tvDone;

  @Bindable
  protected PaymentAfterViewModel mVm;

  /**
   * Subclasses supply the looked-up views and the observed field count; the view model is not a
   * constructor argument and arrives later through setVm.
   */
  protected ActivityPaymentAfterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CommonTitleBarLayoutBinding toolbar, TextView tvDone) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbar = toolbar;
    this.tvDone = tvDone;
  }

  /**
   * Each subclass decides how storing the view model schedules a rebind. Null is accepted.
   */
  public abstract void setVm(@Nullable PaymentAfterViewModel Vm);

  @Nullable
  public PaymentAfterViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static ActivityPaymentAfterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component; attachToRoot decides whether the new root joins the
    // given parent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static ActivityPaymentAfterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityPaymentAfterBinding>inflateInternal(inflater, R.layout.activity_payment_after, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPaymentAfterBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument inflate, with no parent and no attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static ActivityPaymentAfterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false returns a detached root that the caller must place
    // itself.
    return ViewDataBinding.<ActivityPaymentAfterBinding>inflateInternal(inflater, R.layout.activity_payment_after, null, false, component);
  }

  public static ActivityPaymentAfterBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)}
   */
  @Deprecated
  public static ActivityPaymentAfterBinding bind(@NonNull View view, @Nullable Object component) {
    // bind returns the binding for an already inflated view; the cast relies on the
    // activity_payment_after layout id resolving to this binding type.
    return (ActivityPaymentAfterBinding)bind(component, view, R.layout.activity_payment_after);
  }
}
