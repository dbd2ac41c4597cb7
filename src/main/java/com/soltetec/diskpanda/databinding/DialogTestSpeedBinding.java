/*
 * Gives typed access to the views of the dialog_test_speed layout: one help ImageView, two
 * RecyclerViews and five TextViews, each held in a final field. The plain inflate and bind
 * factories only add DataBindingUtil's default component and forward to the deprecated overloads
 * that take the component as an Object. Those overloads pass R.layout.dialog_test_speed to
 * ViewDataBinding, which builds the instance through a subclass, since this type is abstract.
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
import androidx.recyclerview.widget.RecyclerView;

import com.soltetec.diskpanda.R;

public abstract class DialogTestSpeedBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivHelp;

  @NonNull
  public final RecyclerView otherRecyclerView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView tvDone;

  @NonNull
  public final TextView tvLocation;

  @NonNull
  public final TextView tvReport;

  @NonNull
  public final TextView tvTestWeb;

  /**
   * Protected, so only a subclass can create an instance. _localFieldCount goes straight to
   * ViewDataBinding, and each view argument is stored unchanged in the field of the same name.
   */
  protected DialogTestSpeedBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivHelp, RecyclerView otherRecyclerView, RecyclerView recyclerView, TextView textView,
      TextView tvDone, TextView tvLocation, TextView tvReport, TextView tvTestWeb) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivHelp = ivHelp;
    this.otherRecyclerView = otherRecyclerView;
    this.recyclerView = recyclerView;
    this.textView = textView;
    this.tvDone = tvDone;
    this.tvLocation = tvLocation;
    this.tvReport = tvReport;
    this.tvTestWeb = tvTestWeb;
  }

  @NonNull
  public static DialogTestSpeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is whatever was last set on DataBindingUtil, and it is null if none
    // was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static DialogTestSpeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters and the inflated view is not
    // added to it. With true, the view joins root before the binding is returned.
    return ViewDataBinding.<DialogTestSpeedBinding>inflateInternal(inflater, R.layout.dialog_test_speed, root, attachToRoot, component);
  }

  @NonNull
  public static DialogTestSpeedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static DialogTestSpeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument form with a null parent and no attach, so the returned root view
    // starts detached.
    return ViewDataBinding.<DialogTestSpeedBinding>inflateInternal(inflater, R.layout.dialog_test_speed, null, false, component);
  }

  @NonNull
  public static DialogTestSpeedBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static DialogTestSpeedBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a dialog_test_speed inflation. The shared bind's result is cast
    // to this type, so a view from another layout fails here.
    return (DialogTestSpeedBinding)bind(component, view, R.layout.dialog_test_speed);
  }
}
