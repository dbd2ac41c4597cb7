/*
 * Holds typed references to the views of the dialog_file_select layout: a container frame, a back
 * image and four text views. Every instance comes from one of the static inflate or bind
 * factories, and each of them passes R.layout.dialog_file_select to ViewDataBinding so that it
 * builds the matching subclass. The protected constructor is the only place the final fields are
 * set, so each reference stays fixed for the life of the binding.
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

public abstract class DialogFileSelectBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvPath;

  @NonNull
  public final TextView tvSave;

  @NonNull
  public final TextView tvSelectAll;

  @NonNull
  public final TextView tvTitle;

  /**
   * The class is abstract, so this runs only through super from a subclass. ViewDataBinding uses
   * _localFieldCount to size its table of observed fields.
   */
  protected DialogFileSelectBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout flContainer, ImageView ivBack, TextView tvPath, TextView tvSave,
      TextView tvSelectAll, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flContainer = flContainer;
    this.ivBack = ivBack;
    this.tvPath = tvPath;
    this.tvSave = tvSave;
    this.tvSelectAll = tvSelectAll;
    this.tvTitle = tvTitle;
  }

  /**
   * Passes DataBindingUtil's default component, which is null unless the app registered one. With
   * attachToRoot true, the inflated root is added to root.
   */
  @NonNull
  public static DialogFileSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogFileSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout by its id and returns the binding the framework created
    // for it, typed as this class.
    return ViewDataBinding.<DialogFileSelectBinding>inflateInternal(inflater, R.layout.dialog_file_select, root, attachToRoot, component);
  }

  /**
   * With no parent, the root view is not attached, and its XML layout parameters have no container
   * to resolve against.
   */
  @NonNull
  public static DialogFileSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogFileSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogFileSelectBinding>inflateInternal(inflater, R.layout.dialog_file_select, null, false, component);
  }

  /**
   * Wraps a view that was already inflated. The cast in the overload below assumes the view came
   * from dialog_file_select.
   */
  public static DialogFileSelectBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogFileSelectBinding bind(@NonNull View view, @Nullable Object component) {
    return (DialogFileSelectBinding)bind(component, view, R.layout.dialog_file_select);
  }
}
