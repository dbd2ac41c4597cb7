/*
 * Exposes the choose-cover screen's image list and the nested binding of its included title bar as
 * final fields. Static factories either inflate activity_choose_cover or attach to a view already
 * inflated from it, all ending in ViewDataBinding, which builds the concrete subclass through the
 * protected constructor. The overloads without a component only add DataBindingUtil's default
 * component.
 */
package com.soltetec.diskpanda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.soltetec.diskpanda.R;

/**
 * Typed access to the views of activity_choose_cover.
 * Each field is looked up once when the binding is built, so callers never need findViewById.
 */
public abstract class ActivityChooseCoverBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rvImage;

  /**
   * Binding of the included title bar, not a view; its own views are reached through it.
   */
  @NonNull
  public final CommonTitleBarLayoutBinding toolBar;

  /**
   * Only subclasses call this; rvImage must come first and toolBar second, as each is stored as
   * given.
   */
  protected ActivityChooseCoverBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView rvImage, CommonTitleBarLayoutBinding toolBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvImage = rvImage;
    this.toolBar = toolBar;
  }

  /**
   * attachToRoot false keeps the tree detached, with root only lending layout parameters.
   */
  @NonNull
  public static ActivityChooseCoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static ActivityChooseCoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityChooseCoverBinding>inflateInternal(inflater, R.layout.activity_choose_cover, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityChooseCoverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static ActivityChooseCoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent, so the inflated tree is returned unattached.
    return ViewDataBinding.<ActivityChooseCoverBinding>inflateInternal(inflater, R.layout.activity_choose_cover, null, false, component);
  }

  /**
   * For a view already inflated from activity_choose_cover; the result is cast to this type.
   */
  public static ActivityChooseCoverBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)}
   */
  @Deprecated
  public static ActivityChooseCoverBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityChooseCoverBinding)bind(component, view, R.layout.activity_choose_cover);
  }
}
