/*
 * Exposes the cancel-hide, hide-file and temporary-show rows plus the offline label of
 * dialog_hide_file_action as final typed fields. Callers either inflate a fresh view tree or bind
 * one that already exists. Overloads without a component look up DataBindingUtil's default and
 * delegate, so both routes end in ViewDataBinding with the same layout id.
 */
package com.soltetec.diskpanda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soltetec.diskpanda.R;

public abstract class DialogHideFileActionBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout llCancelHide;

  @NonNull
  public final LinearLayout llHideFile;

  @NonNull
  public final LinearLayout llTempShow;

  @NonNull
  public final TextView tvOffline;

  /**
   * The protected constructor leaves creation to the static factories below; the views are
   * assigned once after the superclass records the root and its field count.
   */
  protected DialogHideFileActionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout llCancelHide, LinearLayout llHideFile, LinearLayout llTempShow,
      TextView tvOffline) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llCancelHide = llCancelHide;
    this.llHideFile = llHideFile;
    this.llTempShow = llTempShow;
    this.tvOffline = tvOffline;
  }

  @NonNull
  public static DialogHideFileActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root may be null; then attachToRoot has no parent to attach to.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogHideFileActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogHideFileActionBinding>inflateInternal(inflater, R.layout.dialog_hide_file_action, root, attachToRoot, component);
  }

  @NonNull
  public static DialogHideFileActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogHideFileActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same inflation as the four-argument form with no parent, so the returned root is detached
    // and carries no parent layout parameters.
    return ViewDataBinding.<DialogHideFileActionBinding>inflateInternal(inflater, R.layout.dialog_hide_file_action, null, false, component);
  }

  public static DialogHideFileActionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogHideFileActionBinding bind(@NonNull View view, @Nullable Object component) {
    // Reuses the given view tree rather than creating one, so the fields point at the views the
    // caller already shows.
    return (DialogHideFileActionBinding)bind(component, view, R.layout.dialog_hide_file_action);
  }
}
