/*
 * Holds the file-history dialog's eight id'd views: a container, the avatar, a holder image, a
 * user-info row and four text views. Every overload ends in either
 * ViewDataBinding.inflateInternal, which builds a new view tree from dialog_file_history, or bind,
 * which wraps a tree that already exists. The overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent().
 */
package com.soltetec.diskpanda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soltetec.diskpanda.R;
import com.soltetec.diskpanda.view.widget.UserAvatarView;

/**
 * Binding for dialog_file_history. Each field is a view of the layout that has an id, set once when the
 * binding is built and never reassigned.
 */
public abstract class DialogFileHistoryBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flContainer;

  /**
   * Typed as UserAvatarView, so the subclass's cast of slot 2 needs that class, or a subclass of
   * it, in the layout.
   */
  @NonNull
  public final UserAvatarView ivAvatar;

  @NonNull
  public final ImageView ivHolder;

  @NonNull
  public final LinearLayout llUserInfo;

  @NonNull
  public final TextView tvCurrVersion;

  @NonNull
  public final TextView tvEditInfo;

  @NonNull
  public final TextView tvFileName;

  @NonNull
  public final TextView tvSize;

  protected DialogFileHistoryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout flContainer, UserAvatarView ivAvatar, ImageView ivHolder, LinearLayout llUserInfo,
      TextView tvCurrVersion, TextView tvEditInfo, TextView tvFileName, TextView tvSize) {
    // Must run before the field assignments. The count passed through is the number of observable
    // fields that the base class watches.
    super(_bindingComponent, _root, _localFieldCount);
    this.flContainer = flContainer;
    this.ivAvatar = ivAvatar;
    this.ivHolder = ivHolder;
    this.llUserInfo = llUserInfo;
    this.tvCurrVersion = tvCurrVersion;
    this.tvEditInfo = tvEditInfo;
    this.tvFileName = tvFileName;
    this.tvSize = tvSize;
  }

  @NonNull
  public static DialogFileHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogFileHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root may be null. With attachToRoot true and a non-null root, the inflated tree is added to
    // root before the binding is returned.
    return ViewDataBinding.<DialogFileHistoryBinding>inflateInternal(inflater, R.layout.dialog_file_history, root, attachToRoot, component);
  }

  @NonNull
  public static DialogFileHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogFileHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogFileHistoryBinding>inflateInternal(inflater, R.layout.dialog_file_history, null, false, component);
  }

  public static DialogFileHistoryBinding bind(@NonNull View view) {
    // Wraps a view already inflated from dialog_file_history, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogFileHistoryBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from dialog_file_history.
    return (DialogFileHistoryBinding)bind(component, view, R.layout.dialog_file_history);
  }
}
