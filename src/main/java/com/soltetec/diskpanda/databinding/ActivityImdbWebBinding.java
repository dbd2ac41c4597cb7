/*
 * Holds typed references to the back frame, two image views, the progress bar and the web view of
 * activity_imdb_web, with static factories that inflate the layout or attach to an existing view.
 * All factories end in a ViewDataBinding call carrying R.layout.activity_imdb_web; the
 * undeprecated ones pass DataBindingUtil.getDefaultComponent() as the component. A subclass hands
 * the views to the protected constructor, which stores each in a final field.
 */
package com.soltetec.diskpanda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soltetec.diskpanda.R;

/**
 * Typed access to the views of activity_imdb_web.
 * Each field is looked up once when the binding is built, so callers never need findViewById.
 */
public abstract class ActivityImdbWebBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flBack;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivLink;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final WebView webView;

  protected ActivityImdbWebBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout flBack, ImageView ivClose, ImageView ivLink, ProgressBar progressBar,
      WebView webView) {
    // The base class is told how many observable local fields to track; the views are stored after
    // it returns.
    super(_bindingComponent, _root, _localFieldCount);
    this.flBack = flBack;
    this.ivClose = ivClose;
    this.ivLink = ivLink;
    this.progressBar = progressBar;
    this.webView = webView;
  }

  @NonNull
  public static ActivityImdbWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static ActivityImdbWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root is the parent used for layout parameters; with attachToRoot true the inflated tree is
    // also added to it.
    return ViewDataBinding.<ActivityImdbWebBinding>inflateInternal(inflater, R.layout.activity_imdb_web, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityImdbWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static ActivityImdbWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and attachToRoot false: the tree comes back detached.
    return ViewDataBinding.<ActivityImdbWebBinding>inflateInternal(inflater, R.layout.activity_imdb_web, null, false, component);
  }

  public static ActivityImdbWebBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)}
   */
  @Deprecated
  public static ActivityImdbWebBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast fails with ClassCastException if the binding found for the view is of another type.
    return (ActivityImdbWebBinding)bind(component, view, R.layout.activity_imdb_web);
  }
}
