/*
 * Exposes the two views of common_simple_title_bar_layout, a back image and a title text, as typed
 * fields for whoever includes the bar. The static factories inflate the layout or bind an inflated
 * tree through library calls keyed by R.layout.common_simple_title_bar_layout. Those calls create
 * the concrete subclass, which hands the found views to the protected constructor. Callers set the
 * title through tvTitle; the back click is wired by the subclass, not here.
 */
package com.soltetec.diskpanda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soltetec.diskpanda.R;

/**
 * Typed access to the views of common_simple_title_bar_layout.
 * Each field is looked up once when the binding is built, so callers never need findViewById.
 */
public abstract class CommonSimpleTitleBarLayoutBinding extends ViewDataBinding {
  /**
   * The subclass gives this image its click behaviour, so a caller that sets its own listener
   * replaces that behaviour.
   */
  @NonNull
  public final ImageView ivBack;

  /**
   * Nothing here sets the text; callers write the screen title into this view.
   */
  @NonNull
  public final TextView tvTitle;

  /**
   * Views come in name order, ivBack then tvTitle; their types differ, so a subclass that passes
   * them the wrong way round fails when it casts them.
   */
  protected CommonSimpleTitleBarLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView ivBack, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBack = ivBack;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static CommonSimpleTitleBarLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default component, which stays null unless one has been installed app-wide.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static CommonSimpleTitleBarLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the bar is added to root at once, and the returned binding still
    // refers to the bar's own views.
    return ViewDataBinding.<CommonSimpleTitleBarLayoutBinding>inflateInternal(inflater, R.layout.common_simple_title_bar_layout, root, attachToRoot, component);
  }

  @NonNull
  public static CommonSimpleTitleBarLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static CommonSimpleTitleBarLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the caller must add the bar to a container before the bar's
    // layout_ attributes apply.
    return ViewDataBinding.<CommonSimpleTitleBarLayoutBinding>inflateInternal(inflater, R.layout.common_simple_title_bar_layout, null, false, component);
  }

  public static CommonSimpleTitleBarLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)}
   */
  @Deprecated
  public static CommonSimpleTitleBarLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view came from common_simple_title_bar_layout, since the
    // library chooses the binding class by that layout id.
    return (CommonSimpleTitleBarLayoutBinding)bind(component, view, R.layout.common_simple_title_bar_layout);
  }
}
