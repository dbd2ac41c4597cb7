/*
 * Exposes the download-quality dialog's fileName label, progress bar and list as final fields, and
 * gives static factories that inflate or wrap that layout. Every inflate overload ends in
 * inflateInternal with R.layout.dialog_choose_download_quality; the overloads without a component
 * only add DataBindingUtil's default one. The concrete subclass fills the fields once through the
 * protected constructor, so callers reach the views here rather than by findViewById.
 */
package com.soltetec.diskpanda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.soltetec.diskpanda.R;

/**
 * Binding for dialog_choose_download_quality. Each field is a view of the layout that has an id, set once when the
 * binding is built and never reassigned.
 */
public abstract class DialogChooseDownloadQualityBinding extends ViewDataBinding {
  @NonNull
  public final TextView fileName;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  protected DialogChooseDownloadQualityBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView fileName, ProgressBar progressBar, RecyclerView recyclerView) {
    // _localFieldCount is the number of observable fields the subclass watches; the implementation
    // for this layout passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.fileName = fileName;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public static DialogChooseDownloadQualityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogChooseDownloadQualityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the new view is added to root; with false, root only lends layout
    // parameters and the caller attaches the view.
    return ViewDataBinding.<DialogChooseDownloadQualityBinding>inflateInternal(inflater, R.layout.dialog_choose_download_quality, root, attachToRoot, component);
  }

  @NonNull
  public static DialogChooseDownloadQualityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogChooseDownloadQualityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the view is created without parent layout parameters and
    // stays detached.
    return ViewDataBinding.<DialogChooseDownloadQualityBinding>inflateInternal(inflater, R.layout.dialog_choose_download_quality, null, false, component);
  }

  public static DialogChooseDownloadQualityBinding bind(@NonNull View view) {
    // Covers views inflated outside these factories, using the default component just as the plain
    // inflate overloads do.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogChooseDownloadQualityBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from dialog_choose_download_quality.
    return (DialogChooseDownloadQualityBinding)bind(component, view, R.layout.dialog_choose_download_quality);
  }
}
