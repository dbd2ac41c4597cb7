/*
 * Gives typed access to the fragment_file_select layout: a container frame, a back image, and
 * path, save, select-all and title texts. Static factories inflate the layout or bind an existing
 * tree. The overloads without a component pass DataBindingUtil's default component on. The fields
 * are final and are filled once, from views that a subclass has located.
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

public abstract class FragmentFileSelectBinding extends ViewDataBinding {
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
   * Views arrive in alphabetical field order, and each one is stored once here.
   */
  protected FragmentFileSelectBinding(Object _bindingComponent, View _root, int _localFieldCount,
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

  @NonNull
  public static FragmentFileSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters; with true, the tree is added
    // to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFileSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentFileSelectBinding>inflateInternal(inflater, R.layout.fragment_file_select, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentFileSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFileSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The returned tree has no parent and no parent layout parameters until the caller adds it.
    return ViewDataBinding.<FragmentFileSelectBinding>inflateInternal(inflater, R.layout.fragment_file_select, null, false, component);
  }

  public static FragmentFileSelectBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentFileSelectBinding bind(@NonNull View view, @Nullable Object component) {
    // The binding is chosen from the layout id, so view must be the root of a fragment_file_select
    // tree.
    return (FragmentFileSelectBinding)bind(component, view, R.layout.fragment_file_select);
  }
}
