/*
 * Holds typed references to the content input and the cancel and save text views of the
 * fragment_create_mark layout, and creates instances through static factories. Both inflate paths
 * end in ViewDataBinding.inflateInternal with that layout id. Both bind paths cast what the base
 * bind returns for a view that is already inflated. The overloads without a component pass
 * DataBindingUtil's default component to the deprecated ones that do the work.
 */
package com.soltetec.diskpanda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soltetec.diskpanda.R;

public abstract class FragmentCreateMarkBinding extends ViewDataBinding {
  @NonNull
  public final EditText etContent;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvSave;

  /**
   * The view fields are set once here, from views a subclass has already located, so they keep the
   * same objects for the life of the binding; _localFieldCount goes straight to the base class.
   */
  protected FragmentCreateMarkBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText etContent, TextView tvCancel, TextView tvSave) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etContent = etContent;
    this.tvCancel = tvCancel;
    this.tvSave = tvSave;
  }

  @NonNull
  public static FragmentCreateMarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the new tree is added to root; with false, root only supplies layout
    // parameters and may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCreateMarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentCreateMarkBinding>inflateInternal(inflater, R.layout.fragment_create_mark, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCreateMarkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCreateMarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and attachToRoot false return a detached tree whose root has no parent layout
    // parameters.
    return ViewDataBinding.<FragmentCreateMarkBinding>inflateInternal(inflater, R.layout.fragment_create_mark, null, false, component);
  }

  public static FragmentCreateMarkBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCreateMarkBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind chooses the binding from the layout id, so view must be the root of a
    // fragment_create_mark tree for the cast to succeed.
    return (FragmentCreateMarkBinding)bind(component, view, R.layout.fragment_create_mark);
  }
}
