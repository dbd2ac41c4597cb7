/*
 * Binds the dialog_send_reset_email_complete layout and exposes two labels, a done action and an
 * email text, as final fields. Static inflate methods build the view tree and bind methods wrap an
 * existing one. Each overload without a component supplies DataBindingUtil.getDefaultComponent()
 * and delegates to a deprecated overload that calls ViewDataBinding with this layout id.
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

import com.soltetec.diskpanda.R;

public abstract class DialogSendResetEmailCompleteBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvDone;

  @NonNull
  public final TextView tvEmail;

  /**
   * tvDone and tvEmail are assigned once, after the superclass constructor has stored the root
   * view.
   */
  protected DialogSendResetEmailCompleteBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView tvDone, TextView tvEmail) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvDone = tvDone;
    this.tvEmail = tvEmail;
  }

  @NonNull
  public static DialogSendResetEmailCompleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogSendResetEmailCompleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout, attaches it to root when attachToRoot is true, and
    // returns the binding for its top view.
    return ViewDataBinding.<DialogSendResetEmailCompleteBinding>inflateInternal(inflater, R.layout.dialog_send_reset_email_complete, root, attachToRoot, component);
  }

  @NonNull
  public static DialogSendResetEmailCompleteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogSendResetEmailCompleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with false yields a detached tree whose top view has no parent layout
    // parameters until it is added.
    return ViewDataBinding.<DialogSendResetEmailCompleteBinding>inflateInternal(inflater, R.layout.dialog_send_reset_email_complete, null, false, component);
  }

  public static DialogSendResetEmailCompleteBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogSendResetEmailCompleteBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Narrows the base binding found for this layout id; the view must already be inflated from
    // dialog_send_reset_email_complete.
    return (DialogSendResetEmailCompleteBinding)bind(component, view, R.layout.dialog_send_reset_email_complete);
  }
}
