/*
 * Base type for the file collect screen binding. It holds the root FrameLayout and offers static
 * inflate and bind entry points that hand off to the data binding runtime with the
 * activity_file_collect layout, which returns the concrete subclass.
 */
package com.soltetec.diskpanda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soltetec.diskpanda.R;

public abstract class ActivityFileCollectBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout frameLayout;

  /**
   * _localFieldCount is the number of observed fields the subclass needs; the subclass passes the
   * root view as frameLayout.
   */
  protected ActivityFileCollectBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout frameLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.frameLayout = frameLayout;
  }

  @NonNull
  public static ActivityFileCollectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default binding component registered with DataBindingUtil, which may be
    // null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityFileCollectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityFileCollectBinding>inflateInternal(inflater, R.layout.activity_file_collect, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityFileCollectBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attachToRoot false, so the root's layout_ attributes are not
    // applied until the caller adds it to a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityFileCollectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityFileCollectBinding>inflateInternal(inflater, R.layout.activity_file_collect, null, false, component);
  }

  public static ActivityFileCollectBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityFileCollectBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view is the root of activity_file_collect, the layout id this
    // lookup is keyed by.
    return (ActivityFileCollectBinding)bind(component, view, R.layout.activity_file_collect);
  }
}
