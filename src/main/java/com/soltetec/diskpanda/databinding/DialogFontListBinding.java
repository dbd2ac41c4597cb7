/*
 * Exposes the RecyclerView and the tvDone text view of dialog_font_list as final typed fields.
 * Creation runs through the static inflate and bind factories. Each passes
 * R.layout.dialog_font_list to ViewDataBinding, and the framework then builds the matching
 * subclass, which fills both fields through the protected constructor.
 */
package com.soltetec.diskpanda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.soltetec.diskpanda.R;

public abstract class DialogFontListBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvDone;

  /**
   * Both views are assigned once here and never change afterwards. _localFieldCount passes
   * straight through to ViewDataBinding.
   */
  protected DialogFontListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView, TextView tvDone) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.tvDone = tvDone;
  }

  @NonNull
  public static DialogFontListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes DataBindingUtil's default component, which is null unless the app set one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogFontListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, a non-null root only supplies layout parameters.
    return ViewDataBinding.<DialogFontListBinding>inflateInternal(inflater, R.layout.dialog_font_list, root, attachToRoot, component);
  }

  @NonNull
  public static DialogFontListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogFontListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the caller attaches the returned root.
    return ViewDataBinding.<DialogFontListBinding>inflateInternal(inflater, R.layout.dialog_font_list, null, false, component);
  }

  public static DialogFontListBinding bind(@NonNull View view) {
    // Wraps an existing view through the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogFontListBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view having come from dialog_font_list.
    return (DialogFontListBinding)bind(component, view, R.layout.dialog_font_list);
  }
}
