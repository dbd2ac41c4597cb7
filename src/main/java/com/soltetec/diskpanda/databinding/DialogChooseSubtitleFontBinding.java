/*
 * Exposes the subtitle-font dialog's TabLayout and ViewPager and provides static factories to
 * inflate or bind R.layout.dialog_choose_subtitle_font. Overloads without a component take
 * DataBindingUtil's default and pass through to the deprecated overloads, which call
 * inflateInternal. The concrete subclass the library creates supplies both views once through the
 * protected constructor.
 */
package com.soltetec.diskpanda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.soltetec.diskpanda.R;

/**
 * Binding for dialog_choose_subtitle_font. Each field is a view of the layout that has an id, set once when the
 * binding is built and never reassigned.
 */
public abstract class DialogChooseSubtitleFontBinding extends ViewDataBinding {
  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager viewPager;

  protected DialogChooseSubtitleFontBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TabLayout tabLayout, ViewPager viewPager) {
    // _localFieldCount comes from the subclass, which passes 0 because the layout observes
    // nothing.
    super(_bindingComponent, _root, _localFieldCount);
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @NonNull
  public static DialogChooseSubtitleFontBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogChooseSubtitleFontBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the view is added to a non-null root; with false the caller attaches
    // it, while root still supplies layout parameters.
    return ViewDataBinding.<DialogChooseSubtitleFontBinding>inflateInternal(inflater, R.layout.dialog_choose_subtitle_font, root, attachToRoot, component);
  }

  @NonNull
  public static DialogChooseSubtitleFontBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogChooseSubtitleFontBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching; the caller places the returned root view.
    return ViewDataBinding.<DialogChooseSubtitleFontBinding>inflateInternal(inflater, R.layout.dialog_choose_subtitle_font, null, false, component);
  }

  public static DialogChooseSubtitleFontBinding bind(@NonNull View view) {
    // Uses the default component, so a view inflated elsewhere gets the same binding setup that
    // the inflate factories give.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogChooseSubtitleFontBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from dialog_choose_subtitle_font.
    return (DialogChooseSubtitleFontBinding)bind(component, view, R.layout.dialog_choose_subtitle_font);
  }
}
