/*
 * Holds typed references to the delete, download, preview, restore and save-as rows and the
 * offline label of the dialog_file_histroy_action layout, so callers reach them without looking
 * views up by id. Instances come from the static inflate or bind methods. Each short overload
 * fills in DataBindingUtil.getDefaultComponent() and forwards to a deprecated overload that takes
 * the component explicitly.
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

public abstract class DialogFileHistroyActionBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout llDelete;

  @NonNull
  public final LinearLayout llDownload;

  @NonNull
  public final LinearLayout llPreview;

  @NonNull
  public final LinearLayout llRestore;

  @NonNull
  public final LinearLayout llSaveAs;

  @NonNull
  public final TextView tvOffline;

  /**
   * The first three arguments go to ViewDataBinding before any field is set; the six views are
   * final, so each stays fixed for the life of this binding.
   */
  protected DialogFileHistroyActionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout llDelete, LinearLayout llDownload, LinearLayout llPreview,
      LinearLayout llRestore, LinearLayout llSaveAs, TextView tvOffline) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llDelete = llDelete;
    this.llDownload = llDownload;
    this.llPreview = llPreview;
    this.llRestore = llRestore;
    this.llSaveAs = llSaveAs;
    this.tvOffline = tvOffline;
  }

  @NonNull
  public static DialogFileHistroyActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true the inflated tree is added to root; when false, root only supplies
    // layout parameters for the tree's top view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogFileHistroyActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogFileHistroyActionBinding>inflateInternal(inflater, R.layout.dialog_file_histroy_action, root, attachToRoot, component);
  }

  @NonNull
  public static DialogFileHistroyActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogFileHistroyActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflating with a null parent and false means no parent layout parameters are applied to the
    // top view of the layout.
    return ViewDataBinding.<DialogFileHistroyActionBinding>inflateInternal(inflater, R.layout.dialog_file_histroy_action, null, false, component);
  }

  public static DialogFileHistroyActionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogFileHistroyActionBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Wraps a view already inflated from dialog_file_histroy_action instead of inflating a new
    // one; the cast narrows the ViewDataBinding returned for that layout id.
    return (DialogFileHistroyActionBinding)bind(component, view, R.layout.dialog_file_histroy_action);
  }
}
