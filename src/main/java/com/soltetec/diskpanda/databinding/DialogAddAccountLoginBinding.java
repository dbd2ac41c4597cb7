/*
 * Declares typed fields for the nine id'd views of dialog_add_account_login, along with the static
 * factories that produce the binding. inflate creates the view tree and the binding together,
 * while bind attaches a binding to a tree that already exists. Both paths end in ViewDataBinding
 * helpers keyed by this layout's id. The concrete subclass maps the views and supplies them to the
 * constructor.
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
 * Binding for dialog_add_account_login. Each field is a view of the layout that has an id, set once when the
 * binding is built and never reassigned.
 */
public abstract class DialogAddAccountLoginBinding extends ViewDataBinding {
  /**
   * There is no two-way binding, so callers read the entered text straight from the view.
   */
  @NonNull
  public final EditText etAccount;

  @NonNull
  public final EditText etPsw;

  @NonNull
  public final ImageView ivGoogleLogin;

  @NonNull
  public final LinearLayout llAccountLogin;

  @NonNull
  public final LinearLayout llChangeVersion;

  @NonNull
  public final TextView tvChangePsw;

  @NonNull
  public final TextView tvLogin;

  @NonNull
  public final TextView tvRegister;

  @NonNull
  public final TextView tvVersion;

  /**
   * Parameters come in alphabetical field order; the subclass maps each one from its slot in the
   * bindings array.
   */
  protected DialogAddAccountLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText etAccount, EditText etPsw, ImageView ivGoogleLogin, LinearLayout llAccountLogin,
      LinearLayout llChangeVersion, TextView tvChangePsw, TextView tvLogin, TextView tvRegister,
      TextView tvVersion) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etAccount = etAccount;
    this.etPsw = etPsw;
    this.ivGoogleLogin = ivGoogleLogin;
    this.llAccountLogin = llAccountLogin;
    this.llChangeVersion = llChangeVersion;
    this.tvChangePsw = tvChangePsw;
    this.tvLogin = tvLogin;
    this.tvRegister = tvRegister;
    this.tvVersion = tvVersion;
  }

  @NonNull
  public static DialogAddAccountLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component. With attachToRoot false, root serves only as a source
    // of layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogAddAccountLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogAddAccountLoginBinding>inflateInternal(inflater, R.layout.dialog_add_account_login, root, attachToRoot, component);
  }

  @NonNull
  public static DialogAddAccountLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogAddAccountLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and attachToRoot false, so the returned root view has no parent.
    return ViewDataBinding.<DialogAddAccountLoginBinding>inflateInternal(inflater, R.layout.dialog_add_account_login, null, false, component);
  }

  public static DialogAddAccountLoginBinding bind(@NonNull View view) {
    // The view must be the root of a dialog_add_account_login tree, or the cast in the overload
    // below fails.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogAddAccountLoginBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from dialog_add_account_login.
    return (DialogAddAccountLoginBinding)bind(component, view, R.layout.dialog_add_account_login);
  }
}
