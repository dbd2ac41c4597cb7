/*
 * Exposes the nine views of the account login screen (two text inputs, one image, one container
 * and five text views) as final fields, and offers static factories that either inflate
 * activity_account_login or attach to a view already inflated from it. Every factory ends in
 * ViewDataBinding, which builds the concrete subclass and fills these fields through the protected
 * constructor. The overloads without a component only add DataBindingUtil's default component and
 * forward.
 */
package com.soltetec.diskpanda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soltetec.diskpanda.R;

/**
 * Typed access to the views of activity_account_login.
 * Each field is looked up once when the binding is built, so callers never need findViewById.
 */
public abstract class ActivityAccountLoginBinding extends ViewDataBinding {
  @NonNull
  public final EditText etAccount;

  @NonNull
  public final EditText etPsw;

  @NonNull
  public final ImageView ivSelect;

  @NonNull
  public final LinearLayout llChangeVersion;

  @NonNull
  public final TextView tvAppName;

  @NonNull
  public final TextView tvChangePsw;

  @NonNull
  public final TextView tvLogin;

  @NonNull
  public final TextView tvPrivacy;

  @NonNull
  public final TextView tvRegister;

  /**
   * Only subclasses call this, passing views already resolved from the layout. The observed-field
   * count goes straight to ViewDataBinding, and each view is stored as given, so a subclass must
   * pass its views in exactly this parameter order.
   */
  protected ActivityAccountLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText etAccount, EditText etPsw, ImageView ivSelect, LinearLayout llChangeVersion,
      TextView tvAppName, TextView tvChangePsw, TextView tvLogin, TextView tvPrivacy,
      TextView tvRegister) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etAccount = etAccount;
    this.etPsw = etPsw;
    this.ivSelect = ivSelect;
    this.llChangeVersion = llChangeVersion;
    this.tvAppName = tvAppName;
    this.tvChangePsw = tvChangePsw;
    this.tvLogin = tvLogin;
    this.tvPrivacy = tvPrivacy;
    this.tvRegister = tvRegister;
  }

  /**
   * With attachToRoot false, root only lends layout parameters and the new tree stays detached;
   * with true, it is added to root.
   */
  @NonNull
  public static ActivityAccountLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static ActivityAccountLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id fixes which layout is inflated, so the result is always the binding for
    // activity_account_login.
    return ViewDataBinding.<ActivityAccountLoginBinding>inflateInternal(inflater, R.layout.activity_account_login, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAccountLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static ActivityAccountLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the tree comes back unattached and without layout parameters from any
    // container.
    return ViewDataBinding.<ActivityAccountLoginBinding>inflateInternal(inflater, R.layout.activity_account_login, null, false, component);
  }

  /**
   * For a view already inflated from activity_account_login; the result is cast to this type, so a
   * view from another layout is not a valid argument.
   */
  public static ActivityAccountLoginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)}
   */
  @Deprecated
  public static ActivityAccountLoginBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityAccountLoginBinding)bind(component, view, R.layout.activity_account_login);
  }
}
