/*
 * Gives typed, final references to the twelve views of the fragment_torrent_content layout: a back
 * icon, an image, a list container, a progress bar, a recycler view and several text views. The
 * inflate overloads all call ViewDataBinding.inflateInternal with that layout id, attached to a
 * parent or detached. The bind overloads wrap a tree inflated earlier. The concrete subclass hands
 * the views to the protected constructor in its parameter order. Overloads without a component use
 * DataBindingUtil.getDefaultComponent().
 */
package com.soltetec.diskpanda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.soltetec.diskpanda.R;

public abstract class FragmentTorrentContentBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout llList;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvDownload;

  @NonNull
  public final TextView tvSelect;

  @NonNull
  public final TextView tvSelectDir;

  @NonNull
  public final TextView tvSelectNum;

  @NonNull
  public final TextView tvSpace;

  @NonNull
  public final TextView tvTorrentName;

  @NonNull
  public final TextView tvTotalSize;

  /**
   * The subclass passes 0 for _localFieldCount since nothing in this layout is observed; the
   * twelve fields are assigned once here.
   */
  protected FragmentTorrentContentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView imageView, ImageView ivBack, LinearLayout llList,
      ProgressBar progressBar, RecyclerView recyclerView, TextView tvDownload, TextView tvSelect,
      TextView tvSelectDir, TextView tvSelectNum, TextView tvSpace, TextView tvTorrentName,
      TextView tvTotalSize) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView = imageView;
    this.ivBack = ivBack;
    this.llList = llList;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.tvDownload = tvDownload;
    this.tvSelect = tvSelect;
    this.tvSelectDir = tvSelectDir;
    this.tvSelectNum = tvSelectNum;
    this.tvSpace = tvSpace;
    this.tvTorrentName = tvTorrentName;
    this.tvTotalSize = tvTotalSize;
  }

  @NonNull
  public static FragmentTorrentContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentTorrentContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // If attachToRoot is true the tree is added to root; if false, a non-null root only supplies
    // layout parameters.
    return ViewDataBinding.<FragmentTorrentContentBinding>inflateInternal(inflater, R.layout.fragment_torrent_content, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentTorrentContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentTorrentContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with false attach returns a detached root view without container layout
    // parameters.
    return ViewDataBinding.<FragmentTorrentContentBinding>inflateInternal(inflater, R.layout.fragment_torrent_content, null, false, component);
  }

  public static FragmentTorrentContentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentTorrentContentBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated fragment_torrent_content tree; the cast assumes the
    // base returns this type for that layout id.
    return (FragmentTorrentContentBinding)bind(component, view, R.layout.fragment_torrent_content);
  }
}
