/*
 * Gives typed access to the single RecyclerView of the dialog_filter_file layout. All the inflate
 * and bind overloads end in ViewDataBinding with this layout id. The overloads without a component
 * fill in DataBindingUtil's default one. The recyclerView reference is final once a subclass
 * constructor has set it.
 */
package com.soltetec.diskpanda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.soltetec.diskpanda.R;

public abstract class DialogFilterFileBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Reachable only from a subclass, since the class is abstract. _localFieldCount goes to
   * ViewDataBinding, which sizes its observer table from it.
   */
  protected DialogFilterFileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
  }

  @NonNull
  public static DialogFilterFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component, which stays null unless the app sets one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogFilterFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false and root is non-null, root only supplies layout parameters for
    // the inflated view.
    return ViewDataBinding.<DialogFilterFileBinding>inflateInternal(inflater, R.layout.dialog_filter_file, root, attachToRoot, component);
  }

  @NonNull
  public static DialogFilterFileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogFilterFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // itself.
    return ViewDataBinding.<DialogFilterFileBinding>inflateInternal(inflater, R.layout.dialog_filter_file, null, false, component);
  }

  public static DialogFilterFileBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogFilterFileBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from dialog_filter_file.
    return (DialogFilterFileBinding)bind(component, view, R.layout.dialog_filter_file);
  }
}
