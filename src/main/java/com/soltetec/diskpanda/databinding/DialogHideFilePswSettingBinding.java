/*
 * Gives typed access to a password container frame, a back icon and a confirm label from
 * dialog_hide_file_psw_setting. Callers create it with inflate for a new tree or bind for an
 * existing one. The overloads without a component resolve DataBindingUtil.getDefaultComponent()
 * and pass it on to the deprecated forms, which call ViewDataBinding with this layout id.
 */
package com.soltetec.diskpanda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soltetec.diskpanda.R;

public abstract class DialogHideFilePswSettingBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flPsw;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvConfirm;

  /**
   * Fields are final and set only here; flPsw is a FrameLayout, so content placed into it is added
   * as a child of that frame.
   */
  protected DialogHideFilePswSettingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout flPsw, ImageView ivBack, TextView tvConfirm) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flPsw = flPsw;
    this.ivBack = ivBack;
    this.tvConfirm = tvConfirm;
  }

  @NonNull
  public static DialogHideFilePswSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogHideFilePswSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal builds the layout and returns the binding tied to its top view; the nullable
    // component is handed through unchanged.
    return ViewDataBinding.<DialogHideFilePswSettingBinding>inflateInternal(inflater, R.layout.dialog_hide_file_psw_setting, root, attachToRoot, component);
  }

  @NonNull
  public static DialogHideFilePswSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogHideFilePswSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes null and false, so the tree is built unattached and any parent-dependent layout
    // attributes on its top view take effect only once a caller adds it to a parent.
    return ViewDataBinding.<DialogHideFilePswSettingBinding>inflateInternal(inflater, R.layout.dialog_hide_file_psw_setting, null, false, component);
  }

  public static DialogHideFilePswSettingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogHideFilePswSettingBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast narrows the base binding that ViewDataBinding returns for this layout id to this
    // type.
    return (DialogHideFilePswSettingBinding)bind(component, view, R.layout.dialog_hide_file_psw_setting);
  }
}
