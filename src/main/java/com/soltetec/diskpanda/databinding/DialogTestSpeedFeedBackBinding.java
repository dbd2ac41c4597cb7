/*
 * Exposes the three views of the dialog_test_speed_feed_back layout, an EditText and two
 * TextViews, through final fields. The one-argument and three-argument inflate calls and
 * bind(View) add DataBindingUtil's default component and delegate to the deprecated Object-typed
 * overloads. Those overloads hand the layout id to ViewDataBinding, which returns a concrete
 * subclass, because this class is abstract.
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

public abstract class DialogTestSpeedFeedBackBinding extends ViewDataBinding {
  @NonNull
  public final EditText editText;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final TextView tvSend;

  /**
   * Only subclasses reach this constructor. It passes the binding component, root and local field
   * count up unchanged and keeps each view exactly as given.
   */
  protected DialogTestSpeedFeedBackBinding(Object _bindingComponent, View _root,
      int _localFieldCount, EditText editText, TextView tvHint, TextView tvSend) {
    super(_bindingComponent, _root, _localFieldCount);
    this.editText = editText;
    this.tvHint = tvHint;
    this.tvSend = tvSend;
  }

  @NonNull
  public static DialogTestSpeedFeedBackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component can be null when the app never registered one, and the call still
    // proceeds with null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static DialogTestSpeedFeedBackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When root is non-null and attachToRoot is false, root shapes the layout params but does not
    // become the parent.
    return ViewDataBinding.<DialogTestSpeedFeedBackBinding>inflateInternal(inflater, R.layout.dialog_test_speed_feed_back, root, attachToRoot, component);
  }

  @NonNull
  public static DialogTestSpeedFeedBackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static DialogTestSpeedFeedBackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the view gets no layout params from a container until someone
    // adds it to one.
    return ViewDataBinding.<DialogTestSpeedFeedBackBinding>inflateInternal(inflater, R.layout.dialog_test_speed_feed_back, null, false, component);
  }

  @NonNull
  public static DialogTestSpeedFeedBackBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static DialogTestSpeedFeedBackBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Expects a view inflated from dialog_test_speed_feed_back. The cast assumes the shared bind
    // produced this layout's binding.
    return (DialogTestSpeedFeedBackBinding)bind(component, view, R.layout.dialog_test_speed_feed_back);
  }
}
