/*
 * Declares the typed handle for the hide-file password dialog: three public view fields that the
 * subclass constructor fills, plus static factories that either inflate the layout or wrap a view
 * already inflated from it. Every overload ends in one of two library calls, inflateInternal for
 * new views and bind for existing ones. The overloads that take no component pass
 * DataBindingUtil.getDefaultComponent().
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

/**
 * Binding for dialog_enter_hide_file_psw. Each field is a view of the layout that has an id, set once when the
 * binding is built and never reassigned.
 */
public abstract class DialogEnterHideFilePswBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flPsw;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvReset;

  protected DialogEnterHideFilePswBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout flPsw, ImageView ivBack, TextView tvReset) {
    // The super call must come first, as Java requires. The local field count tells the base class
    // how many observable fields to track; the Impl subclass always passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.flPsw = flPsw;
    this.ivBack = ivBack;
    this.tvReset = tvReset;
  }

  @NonNull
  public static DialogEnterHideFilePswBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogEnterHideFilePswBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passing a parent lets the root take its layout params from root. With attachToRoot true, the
    // returned binding's root is already added to root.
    return ViewDataBinding.<DialogEnterHideFilePswBinding>inflateInternal(inflater, R.layout.dialog_enter_hide_file_psw, root, attachToRoot, component);
  }

  @NonNull
  public static DialogEnterHideFilePswBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogEnterHideFilePswBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and detached, so the caller must add binding.getRoot() to a
    // container or dialog itself.
    return ViewDataBinding.<DialogEnterHideFilePswBinding>inflateInternal(inflater, R.layout.dialog_enter_hide_file_psw, null, false, component);
  }

  public static DialogEnterHideFilePswBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogEnterHideFilePswBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from dialog_enter_hide_file_psw.
    return (DialogEnterHideFilePswBinding)bind(component, view, R.layout.dialog_enter_hide_file_psw);
  }
}
