/*
 * Gives typed access to the parts of the fragment_file_collect layout: a fragment container, an
 * edit frame with its text, and a controller row with select-all and delete texts. Static
 * factories inflate the layout or bind an existing tree, and the overloads without a component
 * pass the default component to the deprecated ones. The final fields are set once, in the
 * constructor, from views that a subclass has located.
 */
package com.soltetec.diskpanda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.soltetec.diskpanda.R;

public abstract class FragmentFileCollectBinding extends ViewDataBinding {
  /**
   * containerView is typed as a FragmentContainerView, so fragments can be placed into it through
   * a FragmentManager by its id.
   */
  @NonNull
  public final FragmentContainerView containerView;

  @NonNull
  public final FrameLayout flEdit;

  @NonNull
  public final LinearLayout llController;

  @NonNull
  public final TextView tvAll;

  @NonNull
  public final TextView tvDelete;

  @NonNull
  public final TextView tvEdit;

  /**
   * Parameters follow alphabetical field order; a subclass maps its layout slots onto this order.
   */
  protected FragmentFileCollectBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FragmentContainerView containerView, FrameLayout flEdit, LinearLayout llController,
      TextView tvAll, TextView tvDelete, TextView tvEdit) {
    super(_bindingComponent, _root, _localFieldCount);
    this.containerView = containerView;
    this.flEdit = flEdit;
    this.llController = llController;
    this.tvAll = tvAll;
    this.tvDelete = tvDelete;
    this.tvEdit = tvEdit;
  }

  @NonNull
  public static FragmentFileCollectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot decides whether the inflated tree is added to root or only takes layout
    // parameters from it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFileCollectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentFileCollectBinding>inflateInternal(inflater, R.layout.fragment_file_collect, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentFileCollectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFileCollectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and attachToRoot false give a detached tree that the caller must place.
    return ViewDataBinding.<FragmentFileCollectBinding>inflateInternal(inflater, R.layout.fragment_file_collect, null, false, component);
  }

  public static FragmentFileCollectBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentFileCollectBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind resolves the binding by layout id, so view must be the root of a
    // fragment_file_collect tree.
    return (FragmentFileCollectBinding)bind(component, view, R.layout.fragment_file_collect);
  }
}
