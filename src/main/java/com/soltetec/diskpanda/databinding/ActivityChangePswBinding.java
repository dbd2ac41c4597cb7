/*
 * Exposes the change-password screen's views as final fields: three password inputs, an image next
 * to each, confirm and forget text views, and the nested binding of its included title bar. Static
 * factories either inflate activity_change_psw or attach to a view already inflated from it, and
 * all of them end in ViewDataBinding, which builds the concrete subclass through the protected
 * constructor. The overloads without a component only add DataBindingUtil's default component.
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

/**
 * Typed access to the views of activity_change_psw.
 * Each field is looked up once when the binding is built, so callers never need findViewById.
 */
public abstract class ActivityChangePswBinding extends ViewDataBinding {
  @NonNull
  public final EditText etNewPsw;

  @NonNull
  public final EditText etOriginPsw;

  @NonNull
  public final EditText etReNewPsw;

  @NonNull
  public final ImageView ivShowNewPsw;

  @NonNull
  public final ImageView ivShowOriPsw;

  @NonNull
  public final ImageView ivShowReNewPsw;

  /**
   * Binding of the included common_title_bar_layout, not a view; the title bar's own views are
   * reached through it.
   */
  @NonNull
  public final CommonTitleBarLayoutBinding toolBar;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvForget;

  /**
   * Only subclasses call this; each argument is stored as given, so a subclass must pass the three
   * inputs, then the three images, then toolBar and the two text views, in this order.
   */
  protected ActivityChangePswBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText etNewPsw, EditText etOriginPsw, EditText etReNewPsw, ImageView ivShowNewPsw,
      ImageView ivShowOriPsw, ImageView ivShowReNewPsw, CommonTitleBarLayoutBinding toolBar,
      TextView tvConfirm, TextView tvForget) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etNewPsw = etNewPsw;
    this.etOriginPsw = etOriginPsw;
    this.etReNewPsw = etReNewPsw;
    this.ivShowNewPsw = ivShowNewPsw;
    this.ivShowOriPsw = ivShowOriPsw;
    this.ivShowReNewPsw = ivShowReNewPsw;
    this.toolBar = toolBar;
    this.tvConfirm = tvConfirm;
    this.tvForget = tvForget;
  }

  /**
   * attachToRoot false keeps the new tree detached, with root only lending layout parameters.
   */
  @NonNull
  public static ActivityChangePswBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static ActivityChangePswBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The fixed layout id makes the result always the binding for activity_change_psw.
    return ViewDataBinding.<ActivityChangePswBinding>inflateInternal(inflater, R.layout.activity_change_psw, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityChangePswBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static ActivityChangePswBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent, so the tree is returned unattached.
    return ViewDataBinding.<ActivityChangePswBinding>inflateInternal(inflater, R.layout.activity_change_psw, null, false, component);
  }

  /**
   * For a view already inflated from activity_change_psw; the result is cast to this type.
   */
  public static ActivityChangePswBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)}
   */
  @Deprecated
  public static ActivityChangePswBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityChangePswBinding)bind(component, view, R.layout.activity_change_psw);
  }
}
