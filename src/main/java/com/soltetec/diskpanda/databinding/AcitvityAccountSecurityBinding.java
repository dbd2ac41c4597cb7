/*
 * Declares the typed view fields of the account security screen and the static factories that
 * create a binding, either by inflating acitvity_account_security or by wrapping a root that is
 * already inflated. The generated Impl subclass finds the views and passes them to the protected
 * constructor.
 */
package com.soltetec.diskpanda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soltetec.diskpanda.R;

/**
 * Typed access to the views of acitvity_account_security.
 * Each field is looked up once when the binding is built, so callers never need findViewById.
 */
public abstract class AcitvityAccountSecurityBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clChangePsw;

  @NonNull
  public final ConstraintLayout clDeleteAccount;

  @NonNull
  public final ImageView imageView;

  /**
   * The included title bar is exposed as its own binding, not as a view; its views are reached
   * through it.
   */
  @NonNull
  public final CommonTitleBarLayoutBinding toolBar;

  /**
   * Called only by the Impl subclass, which passes the views it mapped and the count of observed
   * local fields.
   */
  protected AcitvityAccountSecurityBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout clChangePsw, ConstraintLayout clDeleteAccount,
      ImageView imageView, CommonTitleBarLayoutBinding toolBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clChangePsw = clChangePsw;
    this.clDeleteAccount = clDeleteAccount;
    this.imageView = imageView;
    this.toolBar = toolBar;
  }

  @NonNull
  public static AcitvityAccountSecurityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component held by DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static AcitvityAccountSecurityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the inflated layout to root; with false, root only supplies layout
    // params and the caller adds the view.
    return ViewDataBinding.<AcitvityAccountSecurityBinding>inflateInternal(inflater, R.layout.acitvity_account_security, root, attachToRoot, component);
  }

  @NonNull
  public static AcitvityAccountSecurityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static AcitvityAccountSecurityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the caller must add the returned root itself.
    return ViewDataBinding.<AcitvityAccountSecurityBinding>inflateInternal(inflater, R.layout.acitvity_account_security, null, false, component);
  }

  public static AcitvityAccountSecurityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)}
   */
  @Deprecated
  public static AcitvityAccountSecurityBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id chooses which binding is built, so view must be the root of
    // acitvity_account_security for the cast to hold.
    return (AcitvityAccountSecurityBinding)bind(component, view, R.layout.acitvity_account_security);
  }
}
