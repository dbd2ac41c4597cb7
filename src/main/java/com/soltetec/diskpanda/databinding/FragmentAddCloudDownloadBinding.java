/*
 * Holds typed references to the fragment_add_cloud_download layout's six views: an EditText, an
 * ImageView, a RecyclerView and three TextViews. The non-deprecated inflate and bind calls fill in
 * DataBindingUtil's default component and forward to the deprecated overloads that take the
 * component as an Object. Those overloads give R.layout.fragment_add_cloud_download to
 * ViewDataBinding, which returns a concrete subclass, because this class is abstract and its
 * constructor protected.
 */
package com.soltetec.diskpanda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.soltetec.diskpanda.R;

public abstract class FragmentAddCloudDownloadBinding extends ViewDataBinding {
  @NonNull
  public final EditText etContent;

  @NonNull
  public final ImageView ivAddTorrent;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvMore;

  @NonNull
  public final TextView tvNext;

  @NonNull
  public final TextView tvSelectDir;

  /**
   * Each view argument lands in the same-named final field. Callers must keep the three TextViews
   * in tvMore, tvNext, tvSelectDir order, because their types cannot tell them apart.
   */
  protected FragmentAddCloudDownloadBinding(Object _bindingComponent, View _root,
      int _localFieldCount, EditText etContent, ImageView ivAddTorrent, RecyclerView recyclerView,
      TextView tvMore, TextView tvNext, TextView tvSelectDir) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etContent = etContent;
    this.ivAddTorrent = ivAddTorrent;
    this.recyclerView = recyclerView;
    this.tvMore = tvMore;
    this.tvNext = tvNext;
    this.tvSelectDir = tvSelectDir;
  }

  @NonNull
  public static FragmentAddCloudDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component from DataBindingUtil can be null, and it is passed along as is.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static FragmentAddCloudDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the inflated view is added to root. Otherwise root, if
    // non-null, only provides layout params.
    return ViewDataBinding.<FragmentAddCloudDownloadBinding>inflateInternal(inflater, R.layout.fragment_add_cloud_download, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAddCloudDownloadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static FragmentAddCloudDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the inflated view is returned unattached and the caller must add it
    // to a container.
    return ViewDataBinding.<FragmentAddCloudDownloadBinding>inflateInternal(inflater, R.layout.fragment_add_cloud_download, null, false, component);
  }

  @NonNull
  public static FragmentAddCloudDownloadBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static FragmentAddCloudDownloadBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Works only for a view inflated from fragment_add_cloud_download. Otherwise the cast to this
    // type fails.
    return (FragmentAddCloudDownloadBinding)bind(component, view, R.layout.fragment_add_cloud_download);
  }
}
