/*
 * Exposes the settings screen layout together with one bindable view-model variable. The layout
 * holds a row container for each option, text views for the current values, a switch, a VIP image,
 * and the nested title-bar binding. A concrete subclass implements setVm, which stores the model
 * and schedules a refresh; getVm only returns the stored field. Instances are created or attached
 * through the static inflate and bind overloads, which all resolve to activity_setting.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soltetec.diskpanda.R;
import com.soltetec.diskpanda.view.activity.setting.SettingViewModel;
import com.soltetec.diskpanda.view.widget.SkinSwitchButton;

/**
 * Typed access to the views of activity_setting.
 * Each field is looked up once when the binding is built, so callers never need findViewById.
 */
public abstract class ActivitySettingBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clClear;

  @NonNull
  public final ConstraintLayout clInfo;

  @NonNull
  public final FrameLayout flAbout;

  @NonNull
  public final FrameLayout flAddTicket;

  @NonNull
  public final FrameLayout flLanguage;

  @NonNull
  public final FrameLayout flMyTickets;

  @NonNull
  public final FrameLayout flTestSpeed;

  @NonNull
  public final ImageView ivVip;

  @NonNull
  public final LinearLayout llDownloadRule;

  @NonNull
  public final LinearLayout llFileSort;

  @NonNull
  public final SkinSwitchButton sbMobileData;

  /**
   * This is the binding of the included title bar, not a view; its views are reached through that
   * binding's own fields.
   */
  @NonNull
  public final CommonTitleBarLayoutBinding toolBar;

  @NonNull
  public final TextView tvDownloadRule;

  @NonNull
  public final TextView tvFileSort;

  @NonNull
  public final TextView tvNickname;

  @Bindable
  protected SettingViewModel mVm;

  /**
   * Views arrive in the order the subclass casts them out of its binding array. The position of
   * each argument, not its name, decides which view lands in which field, so reordering parameters
   * silently swaps fields.
   */
  protected ActivitySettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clClear, ConstraintLayout clInfo, FrameLayout flAbout,
      FrameLayout flAddTicket, FrameLayout flLanguage, FrameLayout flMyTickets,
      FrameLayout flTestSpeed, ImageView ivVip, LinearLayout llDownloadRule,
      LinearLayout llFileSort, SkinSwitchButton sbMobileData, CommonTitleBarLayoutBinding toolBar,
      TextView tvDownloadRule, TextView tvFileSort, TextView tvNickname) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clClear = clClear;
    this.clInfo = clInfo;
    this.flAbout = flAbout;
    this.flAddTicket = flAddTicket;
    this.flLanguage = flLanguage;
    this.flMyTickets = flMyTickets;
    this.flTestSpeed = flTestSpeed;
    this.ivVip = ivVip;
    this.llDownloadRule = llDownloadRule;
    this.llFileSort = llFileSort;
    this.sbMobileData = sbMobileData;
    this.toolBar = toolBar;
    this.tvDownloadRule = tvDownloadRule;
    this.tvFileSort = tvFileSort;
    this.tvNickname = tvNickname;
  }

  /**
   * Implementations store the model and mark it dirty so that the next binding pass rereads its
   * observable values. Passing null makes that pass feed null values to the bound views.
   */
  public abstract void setVm(@Nullable SettingViewModel Vm);

  @Nullable
  public SettingViewModel getVm() {
    // Returns the field as it stands, without running any pending binding pass first.
    return mVm;
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates activity_setting and returns its binding; the tree is added to root only when
    // attachToRoot is true.
    return ViewDataBinding.<ActivitySettingBinding>inflateInternal(inflater, R.layout.activity_setting, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and no attach, the caller must add the returned root view itself.
    return ViewDataBinding.<ActivitySettingBinding>inflateInternal(inflater, R.layout.activity_setting, null, false, component);
  }

  public static ActivitySettingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)}
   */
  @Deprecated
  public static ActivitySettingBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view is the root of an inflated activity_setting tree.
    return (ActivitySettingBinding)bind(component, view, R.layout.activity_setting);
  }
}
