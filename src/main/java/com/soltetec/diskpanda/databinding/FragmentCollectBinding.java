/*
 * Declares the views of the collect screen, the binding of its included title bar, and the static
 * factories that build them. The inflate overloads end in inflateInternal with
 * R.layout.fragment_collect, and the bind overloads in the library's bind with that id. Those
 * without a component use DataBindingUtil.getDefaultComponent(). A subclass fills every final
 * field once through the protected constructor.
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

/**
 * Binding for fragment_collect. Each field is a view of the layout that has an id, set once when the
 * binding is built and never reassigned.
 */
public abstract class FragmentCollectBinding extends ViewDataBinding {
  @NonNull
  public final FragmentContainerView containerView;

  @NonNull
  public final LinearLayout llController;

  /**
   * This is a binding, not a view: the included common_title_bar_layout, which the implementation
   * keeps in slot 1 and handles as local field 0.
   */
  @NonNull
  public final CommonTitleBarLayoutBinding titleBar;

  @NonNull
  public final TextView tvAll;

  @NonNull
  public final TextView tvDelete;

  protected FragmentCollectBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FragmentContainerView containerView, LinearLayout llController,
      CommonTitleBarLayoutBinding titleBar, TextView tvAll, TextView tvDelete) {
    // The implementation passes 1 here; its one observed local field is titleBar.
    super(_bindingComponent, _root, _localFieldCount);
    this.containerView = containerView;
    this.llController = llController;
    this.titleBar = titleBar;
    this.tvAll = tvAll;
    this.tvDelete = tvDelete;
  }

  @NonNull
  public static FragmentCollectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root gives layout params and becomes the parent only if attachToRoot is true, as with
    // LayoutInflater.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCollectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentCollectBinding>inflateInternal(inflater, R.layout.fragment_collect, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCollectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCollectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false mean the returned root has no parent and no parent layout params.
    return ViewDataBinding.<FragmentCollectBinding>inflateInternal(inflater, R.layout.fragment_collect, null, false, component);
  }

  public static FragmentCollectBinding bind(@NonNull View view) {
    // Expects a view inflated from fragment_collect, as the cast in the overload below requires.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCollectBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from fragment_collect.
    return (FragmentCollectBinding)bind(component, view, R.layout.fragment_collect);
  }
}
