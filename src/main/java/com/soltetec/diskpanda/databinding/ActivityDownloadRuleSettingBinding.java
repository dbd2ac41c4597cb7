/*
 * Holds typed references to the download-rule settings layout: the root LinearLayout, a
 * RecyclerView and the included title bar, which comes as its own binding object. Static factories
 * either inflate activity_download_rule_setting or wrap a view already inflated from it. Every
 * factory ends in ViewDataBinding.inflateInternal or the inherited bind, always with that one
 * layout id. The overloads that take no component pass DataBindingUtil's default component.
 */
package com.soltetec.diskpanda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.soltetec.diskpanda.R;

public abstract class ActivityDownloadRuleSettingBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout frameLayout;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * The included title bar is exposed as its binding, so its views and its own rebinding are
   * reached through this object rather than as a plain view.
   */
  @NonNull
  public final CommonTitleBarLayoutBinding toolBar;

  /**
   * Subclasses pass in views already found and cast; _localFieldCount tells the base class how
   * many observable local fields it must track.
   */
  protected ActivityDownloadRuleSettingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout frameLayout, RecyclerView recyclerView,
      CommonTitleBarLayoutBinding toolBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.frameLayout = frameLayout;
    this.recyclerView = recyclerView;
    this.toolBar = toolBar;
  }

  @NonNull
  public static ActivityDownloadRuleSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component so this overload and the four-argument one inflate the
    // same layout the same way.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityDownloadRuleSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityDownloadRuleSettingBinding>inflateInternal(inflater, R.layout.activity_download_rule_setting, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityDownloadRuleSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityDownloadRuleSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the layout is inflated on its own and the caller
    // must add the returned root to a hierarchy.
    return ViewDataBinding.<ActivityDownloadRuleSettingBinding>inflateInternal(inflater, R.layout.activity_download_rule_setting, null, false, component);
  }

  public static ActivityDownloadRuleSettingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityDownloadRuleSettingBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only when the view was inflated from activity_download_rule_setting, since
    // the base bind picks the binding class by that layout id.
    return (ActivityDownloadRuleSettingBinding)bind(component, view, R.layout.activity_download_rule_setting);
  }
}
