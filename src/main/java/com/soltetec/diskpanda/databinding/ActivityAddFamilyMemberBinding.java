/*
 * Exposes the add-family-member screen's email input, its send text view and the nested binding of
 * its included title bar as final fields. Static factories either inflate
 * activity_add_family_member or attach to a view already inflated from it. Since toolBar is a
 * whole binding and not a view, callers reach the title bar's own views through it. Every factory
 * passes to ViewDataBinding, which builds the concrete subclass; the short overloads only add
 * DataBindingUtil's default component.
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
 * Typed access to the views of activity_add_family_member.
 * Each field is looked up once when the binding is built, so callers never need findViewById.
 */
public abstract class ActivityAddFamilyMemberBinding extends ViewDataBinding {
  @NonNull
  public final EditText etEmail;

  /**
   * Binding of the included common_title_bar_layout, not a View; its pending work runs inside this
   * binding's pass.
   */
  @NonNull
  public final CommonTitleBarLayoutBinding toolBar;

  @NonNull
  public final TextView tvSend;

  /**
   * Only subclasses call this, with views already resolved from the layout; the parameter order
   * must match what the subclass passes.
   */
  protected ActivityAddFamilyMemberBinding(Object _bindingComponent, View _root,
      int _localFieldCount, EditText etEmail, CommonTitleBarLayoutBinding toolBar,
      TextView tvSend) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etEmail = etEmail;
    this.toolBar = toolBar;
    this.tvSend = tvSend;
  }

  @NonNull
  public static ActivityAddFamilyMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot false keeps the new tree detached, with root only lending layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static ActivityAddFamilyMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityAddFamilyMemberBinding>inflateInternal(inflater, R.layout.activity_add_family_member, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAddFamilyMemberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static ActivityAddFamilyMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent, so the tree is returned unattached.
    return ViewDataBinding.<ActivityAddFamilyMemberBinding>inflateInternal(inflater, R.layout.activity_add_family_member, null, false, component);
  }

  /**
   * For a view already inflated from activity_add_family_member; the result is cast to this type.
   */
  public static ActivityAddFamilyMemberBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)}
   */
  @Deprecated
  public static ActivityAddFamilyMemberBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityAddFamilyMemberBinding)bind(component, view, R.layout.activity_add_family_member);
  }
}
