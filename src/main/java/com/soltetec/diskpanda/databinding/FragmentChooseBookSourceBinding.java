/*
 * Declares the progress bar, list and done button of the book-source fragment, along with the
 * static ways to get a binding for it. The non-deprecated inflate and bind overloads supply
 * DataBindingUtil.getDefaultComponent(). The deprecated ones then pass
 * R.layout.fragment_choose_book_source to ViewDataBinding. The protected constructor is only
 * reachable from a subclass, which must pass the three views in parameter order.
 */
package com.soltetec.diskpanda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.soltetec.diskpanda.R;

/**
 * Binding for fragment_choose_book_source. Each field is a view of the layout that has an id, set once when the
 * binding is built and never reassigned.
 */
public abstract class FragmentChooseBookSourceBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvDone;

  /**
   * The views arrive in field-name order, whatever their slot order in the subclass.
   * _localFieldCount sets how many observable fields ViewDataBinding tracks.
   */
  protected FragmentChooseBookSourceBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ProgressBar progressBar, RecyclerView recyclerView, TextView tvDone) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.tvDone = tvDone;
  }

  @NonNull
  public static FragmentChooseBookSourceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default component, which stays null unless
    // DataBindingUtil.setDefaultComponent has been called.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentChooseBookSourceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated view is added to root; with false, root only supplies
    // layout params.
    return ViewDataBinding.<FragmentChooseBookSourceBinding>inflateInternal(inflater, R.layout.fragment_choose_book_source, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentChooseBookSourceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentChooseBookSourceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with false returns a detached tree whose root layout params are not resolved
    // against any parent.
    return ViewDataBinding.<FragmentChooseBookSourceBinding>inflateInternal(inflater, R.layout.fragment_choose_book_source, null, false, component);
  }

  public static FragmentChooseBookSourceBinding bind(@NonNull View view) {
    // Wraps a view that is already inflated instead of creating a new tree.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentChooseBookSourceBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from fragment_choose_book_source.
    return (FragmentChooseBookSourceBinding)bind(component, view, R.layout.fragment_choose_book_source);
  }
}
