/*
 * Holds typed references to the family-member detail layout: the included title bar binding, five
 * TextViews and a UserAvatarView. It also has one bindable variable, the FamilyMember being shown.
 * The concrete subclass implements setUserInfo to store that member and schedule a rebind;
 * getUserInfo returns the stored reference. Static factories inflate activity_family_member_detail
 * or bind an existing view by that layout id. The default component is used when none is given.
 */
package com.soltetec.diskpanda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soltetec.diskpanda.R;
import com.soltetec.diskpanda.model.FamilyMember;
import com.soltetec.diskpanda.view.widget.UserAvatarView;

public abstract class ActivityFamilyMemberDetailBinding extends ViewDataBinding {
  @NonNull
  public final CommonTitleBarLayoutBinding toolBar;

  @NonNull
  public final TextView tvEmail;

  @NonNull
  public final TextView tvJoinTime;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvRemove;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final UserAvatarView userAvatar;

  /**
   * The member read by the layout expressions; it stays null until setUserInfo is called.
   */
  @Bindable
  protected FamilyMember mUserInfo;

  /**
   * Only subclasses call this, with views already located and cast and the count of observed local
   * fields.
   */
  protected ActivityFamilyMemberDetailBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CommonTitleBarLayoutBinding toolBar, TextView tvEmail,
      TextView tvJoinTime, TextView tvNickname, TextView tvRemove, TextView tvTime,
      UserAvatarView userAvatar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolBar = toolBar;
    this.tvEmail = tvEmail;
    this.tvJoinTime = tvJoinTime;
    this.tvNickname = tvNickname;
    this.tvRemove = tvRemove;
    this.tvTime = tvTime;
    this.userAvatar = userAvatar;
  }

  /**
   * Abstract so the subclass can set its dirty flag and request a rebind along with storing the
   * value.
   */
  public abstract void setUserInfo(@Nullable FamilyMember UserInfo);

  @Nullable
  public FamilyMember getUserInfo() {
    // Returns the last value passed to setUserInfo, or null if none was set.
    return mUserInfo;
  }

  @NonNull
  public static ActivityFamilyMemberDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityFamilyMemberDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityFamilyMemberDetailBinding>inflateInternal(inflater, R.layout.activity_family_member_detail, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityFamilyMemberDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityFamilyMemberDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent and unattached; the caller adds the returned root to a hierarchy.
    return ViewDataBinding.<ActivityFamilyMemberDetailBinding>inflateInternal(inflater, R.layout.activity_family_member_detail, null, false, component);
  }

  public static ActivityFamilyMemberDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityFamilyMemberDetailBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only for a view inflated from activity_family_member_detail, since the base
    // bind selects by layout id.
    return (ActivityFamilyMemberDetailBinding)bind(component, view, R.layout.activity_family_member_detail);
  }
}
