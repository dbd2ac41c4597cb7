/*
 * Declares the typed view set and view-model slot for the activity_subscribe_plan layout: avatar,
 * nickname, email, renew and manage-subscription text views, the family list and the included
 * title bar binding. The view model lives in mVm. Callers read it through getVm but replace it
 * only through the subclass's setVm, which also registers it for change tracking; assigning the
 * field directly would skip that. The inflate and bind overloads mirror each other, and those
 * without a component use DataBindingUtil's default.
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
import androidx.recyclerview.widget.RecyclerView;

import com.soltetec.diskpanda.R;
import com.soltetec.diskpanda.view.widget.UserAvatarView;
import com.soltetec.diskpanda.viewmodel.SubscribePlanViewModel;

public abstract class ActivitySubscribePlanBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rvFamily;

  @NonNull
  public final CommonTitleBarLayoutBinding toolbar;

  @NonNull
  public final TextView tvEmail;

  @NonNull
  public final TextView tvManageSub;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvRenew;

  @NonNull
  public final UserAvatarView userAvatar;

  @Bindable
  protected SubscribePlanViewModel mVm;

  /**
   * _localFieldCount tells the base class how many observation slots to track; the subclass passes
   * 7, ids 0 through 6.
   */
  protected ActivitySubscribePlanBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView rvFamily, CommonTitleBarLayoutBinding toolbar, TextView tvEmail,
      TextView tvManageSub, TextView tvNickname, TextView tvRenew, UserAvatarView userAvatar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvFamily = rvFamily;
    this.toolbar = toolbar;
    this.tvEmail = tvEmail;
    this.tvManageSub = tvManageSub;
    this.tvNickname = tvNickname;
    this.tvRenew = tvRenew;
    this.userAvatar = userAvatar;
  }

  /**
   * Implementations must register the new model for observation and schedule a rebind; storing mVm
   * alone would leave the views stale.
   */
  public abstract void setVm(@Nullable SubscribePlanViewModel vm);

  @Nullable
  public SubscribePlanViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static ActivitySubscribePlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySubscribePlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySubscribePlanBinding>inflateInternal(inflater, R.layout.activity_subscribe_plan, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySubscribePlanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySubscribePlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and attachToRoot false, so the returned root is detached and the caller
    // adds it to a container itself.
    return ViewDataBinding.<ActivitySubscribePlanBinding>inflateInternal(inflater, R.layout.activity_subscribe_plan, null, false, component);
  }

  public static ActivitySubscribePlanBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySubscribePlanBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivitySubscribePlanBinding)bind(component, view, R.layout.activity_subscribe_plan);
  }
}
