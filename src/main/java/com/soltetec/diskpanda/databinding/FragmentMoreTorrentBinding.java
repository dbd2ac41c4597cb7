/*
 * Exposes a FrameLayout and a TextView from fragment_more_torrent. It provides factories that
 * create the binding either by inflating that layout or by binding a view that already exists. The
 * overloads without a component fill in DataBindingUtil's default and route to the deprecated
 * variants, which pass the layout id to ViewDataBinding. The runtime then builds the concrete
 * subclass that supplies both views.
 */
package com.soltetec.diskpanda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soltetec.diskpanda.R;

public abstract class FragmentMoreTorrentBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final TextView tvDone;

  /**
   * Both views are assigned once here and the fields are final, so they stay fixed for the life of
   * the binding.
   */
  protected FragmentMoreTorrentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout frameLayout, TextView tvDone) {
    super(_bindingComponent, _root, _localFieldCount);
    this.frameLayout = frameLayout;
    this.tvDone = tvDone;
  }

  @NonNull
  public static FragmentMoreTorrentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMoreTorrentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the inflated tree is added to root. When it is false and root is
    // not null, root only supplies layout parameters.
    return ViewDataBinding.<FragmentMoreTorrentBinding>inflateInternal(inflater, R.layout.fragment_more_torrent, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMoreTorrentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMoreTorrentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and never attaches, so the caller must add getRoot() to a hierarchy
    // itself.
    return ViewDataBinding.<FragmentMoreTorrentBinding>inflateInternal(inflater, R.layout.fragment_more_torrent, null, false, component);
  }

  public static FragmentMoreTorrentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMoreTorrentBinding bind(@NonNull View view, @Nullable Object component) {
    // Builds over an existing tree. The view must come from fragment_more_torrent for the lookup
    // to produce this type.
    return (FragmentMoreTorrentBinding)bind(component, view, R.layout.fragment_more_torrent);
  }
}
