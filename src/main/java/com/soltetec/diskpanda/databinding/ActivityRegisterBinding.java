/*
 * Wraps the activity_register layout: four text inputs, the nested binding for the shared title
 * bar, and a register label. Callers get an instance through one of the static inflate or bind
 * methods, then read the public fields directly. Every one of those methods ends in the
 * ViewDataBinding base class with this layout's resource id.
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

/**
 * Typed access to the views of activity_register.
 * Each field is looked up once when the binding is built, so callers never need findViewById.
 */
public abstract class ActivityRegisterBinding extends ViewDataBinding {
  @NonNull
  public final EditText etAccount;

  @NonNull
  public final EditText etEmail;

  @NonNull
  public final EditText etPsw;

  @NonNull
  public final EditText etRePsw;

  /**
   * This is the binding of the included title-bar layout, not a view, so the title bar's own views
   * are reached through this object's fields.
   */
  @NonNull
  public final CommonTitleBarLayoutBinding toolbar;

  @NonNull
  public final TextView tvRegister;

  /**
   * Only a subclass can call this. The views arrive already resolved from the inflated tree, and
   * the local field count tells the base class how many observable slots to reserve.
   */
  protected ActivityRegisterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText etAccount, EditText etEmail, EditText etPsw, EditText etRePsw,
      CommonTitleBarLayoutBinding toolbar, TextView tvRegister) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etAccount = etAccount;
    this.etEmail = etEmail;
    this.etPsw = etPsw;
    this.etRePsw = etRePsw;
    this.toolbar = toolbar;
    this.tvRegister = tvRegister;
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default binding component from DataBindingUtil, so any component set
    // there applies here too.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the inflated tree is added to root; otherwise root only supplies
    // layout params.
    return ViewDataBinding.<ActivityRegisterBinding>inflateInternal(inflater, R.layout.activity_register, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root gets no layout params from a container, and the caller must
    // attach the returned root itself.
    return ViewDataBinding.<ActivityRegisterBinding>inflateInternal(inflater, R.layout.activity_register, null, false, component);
  }

  public static ActivityRegisterBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)}
   */
  @Deprecated
  public static ActivityRegisterBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on view being the root of an inflated activity_register tree, because the
    // base lookup is keyed by that layout id.
    return (ActivityRegisterBinding)bind(component, view, R.layout.activity_register);
  }
}
