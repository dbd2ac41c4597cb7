/*
 * Exposes the share-rules layout: five switches and the nested title-bar binding, with no bindable
 * variables. Callers create it through the static inflate overloads or wrap an existing tree with
 * bind. All of these resolve to activity_share_rules; they differ only in whether a parent, an
 * attach flag or a binding component is supplied.
 */
package com.soltetec.diskpanda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soltetec.diskpanda.R;
import com.soltetec.diskpanda.view.widget.SkinSwitchButton;

/**
 * Typed access to the views of activity_share_rules.
 * Each field is looked up once when the binding is built, so callers never need findViewById.
 */
public abstract class ActivityShareRulesBinding extends ViewDataBinding {
  @NonNull
  public final SkinSwitchButton sbComment;

  @NonNull
  public final SkinSwitchButton sbCopy;

  @NonNull
  public final SkinSwitchButton sbDelete;

  @NonNull
  public final SkinSwitchButton sbDownload;

  @NonNull
  public final SkinSwitchButton sbLocation;

  /**
   * This is the binding of the included title bar rather than a view.
   */
  @NonNull
  public final CommonTitleBarLayoutBinding toolBar;

  /**
   * The switches arrive in the order the subclass casts them out of its binding array, so swapping
   * two arguments silently swaps the fields.
   */
  protected ActivityShareRulesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SkinSwitchButton sbComment, SkinSwitchButton sbCopy, SkinSwitchButton sbDelete,
      SkinSwitchButton sbDownload, SkinSwitchButton sbLocation,
      CommonTitleBarLayoutBinding toolBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.sbComment = sbComment;
    this.sbCopy = sbCopy;
    this.sbDelete = sbDelete;
    this.sbDownload = sbDownload;
    this.sbLocation = sbLocation;
    this.toolBar = toolBar;
  }

  @NonNull
  public static ActivityShareRulesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component from DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static ActivityShareRulesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The tree is added to root only when attachToRoot is true; otherwise root only supplies
    // layout params.
    return ViewDataBinding.<ActivityShareRulesBinding>inflateInternal(inflater, R.layout.activity_share_rules, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityShareRulesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static ActivityShareRulesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is passed, so the root gets no layout params and is not attached.
    return ViewDataBinding.<ActivityShareRulesBinding>inflateInternal(inflater, R.layout.activity_share_rules, null, false, component);
  }

  public static ActivityShareRulesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)}
   */
  @Deprecated
  public static ActivityShareRulesBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on view being the root of an inflated activity_share_rules tree.
    return (ActivityShareRulesBinding)bind(component, view, R.layout.activity_share_rules);
  }
}
