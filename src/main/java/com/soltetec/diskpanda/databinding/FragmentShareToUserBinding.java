/*
 * Gives typed, final references to the ten views of the fragment_share_to_user layout: an email
 * field, two lists, icons and text views. Each inflate overload funnels into
 * ViewDataBinding.inflateInternal with that layout id, either under a given parent or detached.
 * The bind overloads wrap a tree inflated earlier. The concrete subclass passes the views in
 * through the protected constructor. Overloads without a component use
 * DataBindingUtil.getDefaultComponent().
 */
package com.soltetec.diskpanda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.soltetec.diskpanda.R;

public abstract class FragmentShareToUserBinding extends ViewDataBinding {
  @NonNull
  public final EditText etEmail;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final LinearLayout llPermission;

  @NonNull
  public final RecyclerView rvRecent;

  @NonNull
  public final RecyclerView rvSearch;

  @NonNull
  public final TextView tvClose;

  @NonNull
  public final TextView tvPermission;

  @NonNull
  public final TextView tvRecent;

  @NonNull
  public final TextView tvSend;

  /**
   * The subclass passes 0 for _localFieldCount because this layout has no included or observed
   * fields; views are assigned once and never change.
   */
  protected FragmentShareToUserBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText etEmail, ImageView ivArrow, ImageView ivClear, LinearLayout llPermission,
      RecyclerView rvRecent, RecyclerView rvSearch, TextView tvClose, TextView tvPermission,
      TextView tvRecent, TextView tvSend) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etEmail = etEmail;
    this.ivArrow = ivArrow;
    this.ivClear = ivClear;
    this.llPermission = llPermission;
    this.rvRecent = rvRecent;
    this.rvSearch = rvSearch;
    this.tvClose = tvClose;
    this.tvPermission = tvPermission;
    this.tvRecent = tvRecent;
    this.tvSend = tvSend;
  }

  @NonNull
  public static FragmentShareToUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentShareToUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the new tree is added to root; otherwise root, if not null, only
    // provides layout parameters for the root element.
    return ViewDataBinding.<FragmentShareToUserBinding>inflateInternal(inflater, R.layout.fragment_share_to_user, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentShareToUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentShareToUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false attach give a detached tree whose root has no layout parameters from
    // a container.
    return ViewDataBinding.<FragmentShareToUserBinding>inflateInternal(inflater, R.layout.fragment_share_to_user, null, false, component);
  }

  public static FragmentShareToUserBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentShareToUserBinding bind(@NonNull View view, @Nullable Object component) {
    // The view has to be the root of an inflated fragment_share_to_user tree; the cast assumes the
    // base returns this type for that layout id.
    return (FragmentShareToUserBinding)bind(component, view, R.layout.fragment_share_to_user);
  }
}
