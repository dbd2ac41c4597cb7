/*
 * Declares typed view fields for the about screen plus the versionName variable, and the static
 * factories that inflate activity_about or wrap an existing root. The generated subclass supplies
 * the fields and the body of setVersionName.
 */
package com.soltetec.diskpanda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soltetec.diskpanda.R;

/**
 * Typed access to the views of activity_about.
 * Each field is looked up once when the binding is built, so callers never need findViewById.
 */
public abstract class ActivityAboutBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flContact;

  @NonNull
  public final FrameLayout flPrivacy;

  @NonNull
  public final FrameLayout flTerms;

  @NonNull
  public final CommonTitleBarLayoutBinding titleBar;

  @Bindable
  protected String mVersionName;

  protected ActivityAboutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout flContact, FrameLayout flPrivacy, FrameLayout flTerms,
      CommonTitleBarLayoutBinding titleBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flContact = flContact;
    this.flPrivacy = flPrivacy;
    this.flTerms = flTerms;
    this.titleBar = titleBar;
  }

  /**
   * The implementation stores the value, marks it dirty and schedules a rebind, so the text view
   * changes on the next binding pass, not at once.
   */
  public abstract void setVersionName(@Nullable String VersionName);

  @Nullable
  public String getVersionName() {
    // Returns the last value set, which is null before any call.
    return mVersionName;
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout params and the caller adds the view.
    return ViewDataBinding.<ActivityAboutBinding>inflateInternal(inflater, R.layout.activity_about, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the layout's root is returned unattached and the caller places it.
    return ViewDataBinding.<ActivityAboutBinding>inflateInternal(inflater, R.layout.activity_about, null, false, component);
  }

  public static ActivityAboutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)}
   */
  @Deprecated
  public static ActivityAboutBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id decides which binding class is built, so view must come from activity_about.
    return (ActivityAboutBinding)bind(component, view, R.layout.activity_about);
  }
}
