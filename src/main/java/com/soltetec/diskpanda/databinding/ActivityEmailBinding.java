/*
 * Holds typed references to the email screen layout: an email EditText, two ImageViews, three
 * TextViews and the included title bar, which comes as its own binding. Static factories inflate
 * activity_email, attached to a parent or detached, or wrap a view already inflated from it. Each
 * overload ends in inflateInternal or the base bind with the activity_email layout id. Overloads
 * with no component argument substitute DataBindingUtil's default component.
 */
package com.soltetec.diskpanda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soltetec.diskpanda.R;

public abstract class ActivityEmailBinding extends ViewDataBinding {
  @NonNull
  public final EditText etEmail;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final ImageView ivStatus;

  /**
   * The included title bar comes as a binding object, so its views are reached through its own
   * fields.
   */
  @NonNull
  public final CommonTitleBarLayoutBinding toolbar;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvVerifyEmail;

  /**
   * Only subclasses build this. They pass the views already found and cast, plus the number of
   * observable local fields to track.
   */
  protected ActivityEmailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText etEmail, ImageView ivClear, ImageView ivStatus, CommonTitleBarLayoutBinding toolbar,
      TextView tvDesc, TextView tvStatus, TextView tvVerifyEmail) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etEmail = etEmail;
    this.ivClear = ivClear;
    this.ivStatus = ivStatus;
    this.toolbar = toolbar;
    this.tvDesc = tvDesc;
    this.tvStatus = tvStatus;
    this.tvVerifyEmail = tvVerifyEmail;
  }

  @NonNull
  public static ActivityEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument overload with the default component filled in.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityEmailBinding>inflateInternal(inflater, R.layout.activity_email, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityEmailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller places the returned root
    // itself.
    return ViewDataBinding.<ActivityEmailBinding>inflateInternal(inflater, R.layout.activity_email, null, false, component);
  }

  public static ActivityEmailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityEmailBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from activity_email, because the base bind chooses
    // the binding class by layout id.
    return (ActivityEmailBinding)bind(component, view, R.layout.activity_email);
  }
}
