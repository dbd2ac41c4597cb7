/*
 * Binds four text views of dialog_ip_location to final fields for direct access. The static
 * factories come in pairs. The overloads without a component pass DataBindingUtil's default one to
 * the deprecated overloads, which call ViewDataBinding with R.layout.dialog_ip_location. A
 * subclass created by the framework then fills the fields through the protected constructor.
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

import com.soltetec.diskpanda.R;

public abstract class DialogIpLocationBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvDone;

  @NonNull
  public final TextView tvGpsLocation;

  @NonNull
  public final TextView tvIp;

  @NonNull
  public final TextView tvLocation;

  /**
   * All four parameters are TextViews, so only their order in the call decides which view each
   * field gets. _localFieldCount goes to ViewDataBinding for observer tracking.
   */
  protected DialogIpLocationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvDone, TextView tvGpsLocation, TextView tvIp, TextView tvLocation) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvDone = tvDone;
    this.tvGpsLocation = tvGpsLocation;
    this.tvIp = tvIp;
    this.tvLocation = tvLocation;
  }

  @NonNull
  public static DialogIpLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component, which is null unless the app registered one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogIpLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, a non-null root only supplies layout parameters for the inflated
    // view.
    return ViewDataBinding.<DialogIpLocationBinding>inflateInternal(inflater, R.layout.dialog_ip_location, root, attachToRoot, component);
  }

  @NonNull
  public static DialogIpLocationBinding inflate(@NonNull LayoutInflater inflater) {
    // Parentless inflation through the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogIpLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller adds the returned root.
    return ViewDataBinding.<DialogIpLocationBinding>inflateInternal(inflater, R.layout.dialog_ip_location, null, false, component);
  }

  public static DialogIpLocationBinding bind(@NonNull View view) {
    // Wraps an already inflated view with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogIpLocationBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from dialog_ip_location.
    return (DialogIpLocationBinding)bind(component, view, R.layout.dialog_ip_location);
  }
}
