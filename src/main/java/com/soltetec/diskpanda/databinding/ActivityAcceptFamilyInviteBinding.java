/*
 * Declares typed fields for the family-invite screen's avatar, nickname, email, accept and refuse
 * views, and the static factories that build a binding by inflating activity_accept_family_invite
 * or wrapping an existing root. The generated subclass fills the fields from its mapped views
 * array.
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
import com.soltetec.diskpanda.view.widget.UserAvatarView;

/**
 * Typed access to the views of activity_accept_family_invite.
 * Each field is looked up once when the binding is built, so callers never need findViewById.
 */
public abstract class ActivityAcceptFamilyInviteBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvAccept;

  @NonNull
  public final TextView tvEmail;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvRefuse;

  /**
   * The subclass casts the mapped view to this app view type, so that element of the layout must
   * be a UserAvatarView.
   */
  @NonNull
  public final UserAvatarView userAvatar;

  /**
   * Protected so only the generated subclass builds one; it passes 0 observed local fields here.
   */
  protected ActivityAcceptFamilyInviteBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView tvAccept, TextView tvEmail, TextView tvNickname,
      TextView tvRefuse, UserAvatarView userAvatar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvAccept = tvAccept;
    this.tvEmail = tvEmail;
    this.tvNickname = tvNickname;
    this.tvRefuse = tvRefuse;
    this.userAvatar = userAvatar;
  }

  @NonNull
  public static ActivityAcceptFamilyInviteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes on the default component held by DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static ActivityAcceptFamilyInviteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id ties this factory to activity_accept_family_invite; the result comes back
    // already typed as this binding.
    return ViewDataBinding.<ActivityAcceptFamilyInviteBinding>inflateInternal(inflater, R.layout.activity_accept_family_invite, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAcceptFamilyInviteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static ActivityAcceptFamilyInviteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the caller places the returned root.
    return ViewDataBinding.<ActivityAcceptFamilyInviteBinding>inflateInternal(inflater, R.layout.activity_accept_family_invite, null, false, component);
  }

  public static ActivityAcceptFamilyInviteBinding bind(@NonNull View view) {
    // Wraps a view that is already inflated instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)}
   */
  @Deprecated
  public static ActivityAcceptFamilyInviteBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of activity_accept_family_invite, as the layout id chooses which
    // binding is made.
    return (ActivityAcceptFamilyInviteBinding)bind(component, view, R.layout.activity_accept_family_invite);
  }
}
