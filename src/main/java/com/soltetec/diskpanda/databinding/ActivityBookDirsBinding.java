/*
 * Exposes the book directories screen's tab strip, view pager and the nested binding of its
 * included title bar as final fields, with static factories that inflate activity_book_dirs or
 * attach to a view already inflated from it. toolbar is a binding, so the title bar's own views
 * are reached through it. Every factory passes to ViewDataBinding, which builds the concrete
 * subclass; the short overloads only add DataBindingUtil's default component.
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

import com.soltetec.diskpanda.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Typed access to the views of activity_book_dirs.
 * Each field is looked up once when the binding is built, so callers never need findViewById.
 */
public abstract class ActivityBookDirsBinding extends ViewDataBinding {
  @NonNull
  public final TabLayout tabLayout;

  /**
   * Binding of the included common_title_bar_layout; its pending work runs inside this binding's
   * pass.
   */
  @NonNull
  public final CommonTitleBarLayoutBinding toolbar;

  @NonNull
  public final ViewPager viewPager;

  /**
   * Only subclasses call this; each view is stored as given, so their argument order must match
   * these parameters.
   */
  protected ActivityBookDirsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TabLayout tabLayout, CommonTitleBarLayoutBinding toolbar, ViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
  }

  /**
   * attachToRoot false leaves the tree detached, with root only lending layout parameters.
   */
  @NonNull
  public static ActivityBookDirsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static ActivityBookDirsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityBookDirsBinding>inflateInternal(inflater, R.layout.activity_book_dirs, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityBookDirsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static ActivityBookDirsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent, so the tree is returned unattached.
    return ViewDataBinding.<ActivityBookDirsBinding>inflateInternal(inflater, R.layout.activity_book_dirs, null, false, component);
  }

  /**
   * For a view already inflated from activity_book_dirs; the result is cast to this type.
   */
  public static ActivityBookDirsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)}
   */
  @Deprecated
  public static ActivityBookDirsBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityBookDirsBinding)bind(component, view, R.layout.activity_book_dirs);
  }
}
