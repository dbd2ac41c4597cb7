/*
 * Gives typed, final references to the views of the fragment_recycle_bin layout, so callers reach
 * them without looking them up by id. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with that layout id. The bind overloads wrap a tree that was
 * already inflated. The concrete subclass supplies the view objects through the protected
 * constructor. The overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent(), so one shared component is used unless a caller picks
 * another.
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
import androidx.fragment.app.FragmentContainerView;

import com.soltetec.diskpanda.R;

public abstract class FragmentRecycleBinBinding extends ViewDataBinding {
  @NonNull
  public final FragmentContainerView containerView;

  @NonNull
  public final LinearLayout llController;

  /**
   * This holds the binding of the included title bar rather than a plain view, and it is annotated
   * nullable, so check it before use.
   */
  @Nullable
  public final CommonTitleBarLayoutBinding titleBar;

  @NonNull
  public final TextView tvDelete;

  @NonNull
  public final TextView tvRecover;

  @NonNull
  public final TextView tvSelectNum;

  /**
   * _localFieldCount tells the base class how many observed slots to track; the subclass below
   * passes 1 so the title bar can report changes.
   */
  protected FragmentRecycleBinBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FragmentContainerView containerView, LinearLayout llController,
      CommonTitleBarLayoutBinding titleBar, TextView tvDelete, TextView tvRecover,
      TextView tvSelectNum) {
    super(_bindingComponent, _root, _localFieldCount);
    this.containerView = containerView;
    this.llController = llController;
    this.titleBar = titleBar;
    this.tvDelete = tvDelete;
    this.tvRecover = tvRecover;
    this.tvSelectNum = tvSelectNum;
  }

  @NonNull
  public static FragmentRecycleBinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentRecycleBinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated tree is added to root; with false, root only supplies
    // layout parameters, and a null root supplies none.
    return ViewDataBinding.<FragmentRecycleBinBinding>inflateInternal(inflater, R.layout.fragment_recycle_bin, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentRecycleBinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentRecycleBinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the returned root is detached and its layout parameters are not
    // resolved against any container.
    return ViewDataBinding.<FragmentRecycleBinBinding>inflateInternal(inflater, R.layout.fragment_recycle_bin, null, false, component);
  }

  public static FragmentRecycleBinBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentRecycleBinBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated fragment_recycle_bin tree; the cast relies on the
    // base returning this type for that layout id.
    return (FragmentRecycleBinBinding)bind(component, view, R.layout.fragment_recycle_bin);
  }
}
