/*
 * Declares the typed view references for the account pop-up layout and the static ways to obtain a
 * binding for it. Every inflate overload ends in inflateInternal with
 * R.layout.fragment_pop_account, and every bind overload ends in the library's bind with the same
 * layout id. The concrete subclass the library creates for that layout then fills the sixteen
 * fields through the protected constructor. The overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent() to their counterparts.
 */
package com.soltetec.diskpanda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.soltetec.diskpanda.R;
import com.soltetec.diskpanda.view.widget.UserAvatarView;

public abstract class FragmentPopAccountBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clTop;

  @NonNull
  public final ImageView imageView;

  /**
   * The only field typed with the app's own widget class rather than a framework or AndroidX view.
   */
  @NonNull
  public final UserAvatarView ivAvatar;

  @NonNull
  public final ImageView ivPackage;

  @NonNull
  public final ImageView ivTheme;

  @NonNull
  public final LinearLayout linearLayout;

  /**
   * The layout root: FragmentPopAccountBindingImpl passes slot 0 of its bindings array here.
   */
  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final LinearLayout llScan;

  @NonNull
  public final LinearLayout llSetting;

  @NonNull
  public final LinearLayout llSpace;

  @NonNull
  public final LinearLayout llTheme;

  @NonNull
  public final ProgressBar pbStorage;

  @NonNull
  public final RecyclerView rvFunction;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvStorage;

  @NonNull
  public final TextView tvTheme;

  /**
   * _localFieldCount goes to ViewDataBinding as the number of observable fields to watch, and the
   * subclass passes 0. Every field is final and assigned once here, so each view reference stays
   * fixed for the binding's lifetime.
   */
  protected FragmentPopAccountBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clTop, ImageView imageView, UserAvatarView ivAvatar, ImageView ivPackage,
      ImageView ivTheme, LinearLayout linearLayout, LinearLayout llContainer, LinearLayout llScan,
      LinearLayout llSetting, LinearLayout llSpace, LinearLayout llTheme, ProgressBar pbStorage,
      RecyclerView rvFunction, TextView tvName, TextView tvStorage, TextView tvTheme) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clTop = clTop;
    this.imageView = imageView;
    this.ivAvatar = ivAvatar;
    this.ivPackage = ivPackage;
    this.ivTheme = ivTheme;
    this.linearLayout = linearLayout;
    this.llContainer = llContainer;
    this.llScan = llScan;
    this.llSetting = llSetting;
    this.llSpace = llSpace;
    this.llTheme = llTheme;
    this.pbStorage = pbStorage;
    this.rvFunction = rvFunction;
    this.tvName = tvName;
    this.tvStorage = tvStorage;
    this.tvTheme = tvTheme;
  }

  /**
   * Follows LayoutInflater rules for root and attachToRoot. With true, the new tree is added to
   * root. With a non-null root and false, root only supplies layout params.
   */
  @NonNull
  public static FragmentPopAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPopAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The component is passed through untyped, and inflateInternal returns the binding for the
    // newly inflated tree.
    return ViewDataBinding.<FragmentPopAccountBinding>inflateInternal(inflater, R.layout.fragment_pop_account, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the returned root carries no layout params until it is added to a
   * container.
   */
  @NonNull
  public static FragmentPopAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPopAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentPopAccountBinding>inflateInternal(inflater, R.layout.fragment_pop_account, null, false, component);
  }

  /**
   * For a view already inflated from fragment_pop_account. It uses the default component and
   * returns the binding for that view.
   */
  public static FragmentPopAccountBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPopAccountBinding bind(@NonNull View view, @Nullable Object component) {
    // The library lookup returns a ViewDataBinding, which is cast to this layout's type.
    return (FragmentPopAccountBinding)bind(component, view, R.layout.fragment_pop_account);
  }
}
