/*
 * Exposes the tv-detail layout's single FrameLayout as a public final field and provides the
 * inflate and bind entry points for R.layout.activity_tv_detail. The non-deprecated overloads only
 * add DataBindingUtil's default component before delegating to ViewDataBinding.inflateInternal or
 * bind.
 */
package com.soltetec.diskpanda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soltetec.diskpanda.R;

/**
 * Typed access to the views of activity_tv_detail.
 * Each field is looked up once when the binding is built, so callers never need findViewById.
 */
public abstract class ActivityTvDetailBinding extends ViewDataBinding {
  /**
   * ActivityTvDetailBindingImpl fills this from index 0, so this field is the root view itself.
   */
  @NonNull
  public final FrameLayout frameLayout;

  /**
   * _localFieldCount is 0 for this layout, as the subclass passes it.
   */
  protected ActivityTvDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout frameLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.frameLayout = frameLayout;
  }

  @NonNull
  public static ActivityTvDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the deprecated overload with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static ActivityTvDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout params.
    return ViewDataBinding.<ActivityTvDetailBinding>inflateInternal(inflater, R.layout.activity_tv_detail, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityTvDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static ActivityTvDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and false: the tree stays detached and gets no parent layout params.
    return ViewDataBinding.<ActivityTvDetailBinding>inflateInternal(inflater, R.layout.activity_tv_detail, null, false, component);
  }

  public static ActivityTvDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)}
   */
  @Deprecated
  public static ActivityTvDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if view is the root of a tree inflated from activity_tv_detail.
    return (ActivityTvDetailBinding)bind(component, view, R.layout.activity_tv_detail);
  }
}
