/*
 * Wraps the fragment_local_font layout, giving direct access to a file-choosing row and a font
 * list. Callers obtain it through inflate for a new view tree or bind for an existing one.
 * Overloads without a component supply DataBindingUtil.getDefaultComponent() and pass it on, so
 * every path reaches ViewDataBinding with the same layout id.
 */
package com.soltetec.diskpanda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.soltetec.diskpanda.R;

public abstract class FragmentLocalFontBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout flChooseFile;

  @NonNull
  public final RecyclerView rvFont;

  /**
   * Both views are final and set once; flChooseFile is typed as a LinearLayout and rvFont gets no
   * adapter here.
   */
  protected FragmentLocalFontBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout flChooseFile, RecyclerView rvFont) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flChooseFile = flChooseFile;
    this.rvFont = rvFont;
  }

  @NonNull
  public static FragmentLocalFontBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the tree is added to root; otherwise the caller adds getRoot() later.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentLocalFontBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentLocalFontBinding>inflateInternal(inflater, R.layout.fragment_local_font, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentLocalFontBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentLocalFontBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing null and false builds a detached tree whose top view has no parent layout
    // parameters.
    return ViewDataBinding.<FragmentLocalFontBinding>inflateInternal(inflater, R.layout.fragment_local_font, null, false, component);
  }

  public static FragmentLocalFontBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentLocalFontBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds to a view already inflated from fragment_local_font and narrows the returned base
    // binding to this type.
    return (FragmentLocalFontBinding)bind(component, view, R.layout.fragment_local_font);
  }
}
