/*
 * Wraps one adapter_book_source_item row, typically one per list item, and exposes its select
 * image and two text views as typed fields. The factories either inflate the layout or bind a tree
 * that is already inflated. Both go through library calls keyed by
 * R.layout.adapter_book_source_item, which create the concrete subclass and pass the found views
 * to the protected constructor. An adapter then fills tvName and tvTime and shows or changes
 * ivSelect through these fields.
 */
package com.soltetec.diskpanda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soltetec.diskpanda.R;

/**
 * Typed access to the views of adapter_book_source_item.
 * Each field is looked up once when the binding is built, so callers never need findViewById.
 */
public abstract class AdapterBookSourceItemBinding extends ViewDataBinding {
  /**
   * Only the image view is held; whatever selected look it has is decided by the caller, not here.
   */
  @NonNull
  public final ImageView ivSelect;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvTime;

  /**
   * Views arrive in name order (ivSelect, tvName, tvTime); tvName and tvTime share a type, so a
   * subclass that swaps them still runs but fills the wrong text views.
   */
  protected AdapterBookSourceItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivSelect, TextView tvName, TextView tvTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivSelect = ivSelect;
    this.tvName = tvName;
    this.tvTime = tvTime;
  }

  @NonNull
  public static AdapterBookSourceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // For a list row, passing the parent and false lets the parent build the root's layout params
    // without adding the view, leaving attachment to the list.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static AdapterBookSourceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Uses the given component, or null when none was installed, for any binding adapters the
    // layout might need.
    return ViewDataBinding.<AdapterBookSourceItemBinding>inflateInternal(inflater, R.layout.adapter_book_source_item, root, attachToRoot, component);
  }

  @NonNull
  public static AdapterBookSourceItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static AdapterBookSourceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Without a parent, the row's root loses its layout_ sizes until it is added to a container,
    // which matters for rows that expect match_parent width.
    return ViewDataBinding.<AdapterBookSourceItemBinding>inflateInternal(inflater, R.layout.adapter_book_source_item, null, false, component);
  }

  public static AdapterBookSourceItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)}
   */
  @Deprecated
  public static AdapterBookSourceItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast only holds for a view inflated from adapter_book_source_item, since the library
    // picks the class by that layout id.
    return (AdapterBookSourceItemBinding)bind(component, view, R.layout.adapter_book_source_item);
  }
}
