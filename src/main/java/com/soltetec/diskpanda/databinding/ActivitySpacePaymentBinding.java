/*
 * Holds typed references to the views of the space payment layout, together with the view model
 * they show, and offers static factories that inflate or bind that layout. Each inflate and bind
 * overload without a component argument passes DataBindingUtil's default component on to the
 * matching overload that takes one. Those overloads call into ViewDataBinding with
 * R.layout.activity_space_payment. The concrete subclass implements setVm and does the binding
 * work; this class only keeps what its constructor receives and the mVm value that getVm returns.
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
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.soltetec.diskpanda.R;
import com.soltetec.diskpanda.view.activity.payment.SpacePaymentViewModel;
import com.soltetec.diskpanda.view.widget.UserAvatarView;

public abstract class ActivitySpacePaymentBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clFlow;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final ImageView ivShareSpaceHint;

  @NonNull
  public final ImageView ivVip;

  @NonNull
  public final LinearLayout llExtraSpace;

  @NonNull
  public final ProgressBar pbStorage;

  @NonNull
  public final RecyclerView rvExtraPackage;

  @NonNull
  public final RecyclerView rvMembers;

  /**
   * A nested binding for an included layout rather than a plain view, so callers reach the title
   * bar's own views through its fields.
   */
  @NonNull
  public final CommonTitleBarLayoutBinding toolBar;

  @NonNull
  public final TextView tvExtraSpace;

  @NonNull
  public final TextView tvMoreSpace;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvPackageNum;

  @NonNull
  public final TextView tvRenew;

  @NonNull
  public final TextView tvSpace;

  @NonNull
  public final TextView tvSpaceExpireDate;

  @NonNull
  public final TextView tvUpgrade;

  @NonNull
  public final TextView tvUsage;

  @NonNull
  public final TextView tvVipSpace;

  @NonNull
  public final UserAvatarView userAvatar;

  /**
   * Written only by the subclass's setVm; getVm returns null until setVm has been called.
   */
  @Bindable
  protected SpacePaymentViewModel mVm;

  /**
   * Every view is found by the caller and handed in ready-made. _localFieldCount tells
   * ViewDataBinding how many observable slots the subclass may register; the subclass passes 13,
   * matching its local field ids 0 to 12.
   */
  protected ActivitySpacePaymentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clFlow, ImageView ivArrow, ImageView ivShareSpaceHint, ImageView ivVip,
      LinearLayout llExtraSpace, ProgressBar pbStorage, RecyclerView rvExtraPackage,
      RecyclerView rvMembers, CommonTitleBarLayoutBinding toolBar, TextView tvExtraSpace,
      TextView tvMoreSpace, TextView tvNickname, TextView tvPackageNum, TextView tvRenew,
      TextView tvSpace, TextView tvSpaceExpireDate, TextView tvUpgrade, TextView tvUsage,
      TextView tvVipSpace, UserAvatarView userAvatar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clFlow = clFlow;
    this.ivArrow = ivArrow;
    this.ivShareSpaceHint = ivShareSpaceHint;
    this.ivVip = ivVip;
    this.llExtraSpace = llExtraSpace;
    this.pbStorage = pbStorage;
    this.rvExtraPackage = rvExtraPackage;
    this.rvMembers = rvMembers;
    this.toolBar = toolBar;
    this.tvExtraSpace = tvExtraSpace;
    this.tvMoreSpace = tvMoreSpace;
    this.tvNickname = tvNickname;
    this.tvPackageNum = tvPackageNum;
    this.tvRenew = tvRenew;
    this.tvSpace = tvSpace;
    this.tvSpaceExpireDate = tvSpaceExpireDate;
    this.tvUpgrade = tvUpgrade;
    this.tvUsage = tvUsage;
    this.tvVipSpace = tvVipSpace;
    this.userAvatar = userAvatar;
  }

  public abstract void setVm(@Nullable SpacePaymentViewModel vm);

  @Nullable
  public SpacePaymentViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static ActivitySpacePaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form, with the default binding component filled in.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySpacePaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout into root when attachToRoot is true and returns the
    // binding attached to the inflated view.
    return ViewDataBinding.<ActivitySpacePaymentBinding>inflateInternal(inflater, R.layout.activity_space_payment, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySpacePaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySpacePaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With root null and attachToRoot false, the returned binding's root view has no parent yet,
    // so the caller must add getRoot() to a container or pass it to setContentView.
    return ViewDataBinding.<ActivitySpacePaymentBinding>inflateInternal(inflater, R.layout.activity_space_payment, null, false, component);
  }

  public static ActivitySpacePaymentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySpacePaymentBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view that was already inflated from activity_space_payment. The cast holds only when
    // that layout's binding is what comes back.
    return (ActivitySpacePaymentBinding)bind(component, view, R.layout.activity_space_payment);
  }
}
