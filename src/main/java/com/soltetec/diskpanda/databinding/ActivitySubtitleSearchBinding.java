/*
 * Holds typed references to the nine views of the activity_subtitle_search layout and supplies
 * inflate and bind factories for it. The views are a RelativeLayout rlTop, back, close and more
 * image views, a title text view, a plain View named line, a progress bar, a web view and a
 * FrameLayout field named linearLayout. There is no variable setter and no @Bindable field, so the
 * binding writes nothing to these views. It only saves the view lookups, and every behavior of the
 * screen is set by whoever holds it.
 */
package com.soltetec.diskpanda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soltetec.diskpanda.R;

public abstract class ActivitySubtitleSearchBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final View line;

  @NonNull
  public final FrameLayout linearLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout rlTop;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final WebView webView;

  /**
   * Every view arrives already found; the constructor only stores them, and _localFieldCount is
   * passed up unchanged for the base class's observation slots.
   */
  protected ActivitySubtitleSearchBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView ivBack, ImageView ivClose, ImageView ivMore, View line,
      FrameLayout linearLayout, ProgressBar progressBar, RelativeLayout rlTop, TextView tvTitle,
      WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBack = ivBack;
    this.ivClose = ivClose;
    this.ivMore = ivMore;
    this.line = line;
    this.linearLayout = linearLayout;
    this.progressBar = progressBar;
    this.rlTop = rlTop;
    this.tvTitle = tvTitle;
    this.webView = webView;
  }

  @NonNull
  public static ActivitySubtitleSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the component overload with DataBindingUtil's default component. If root is
    // null, attachToRoot has no effect and the root gets no layout params from a parent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySubtitleSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySubtitleSearchBinding>inflateInternal(inflater, R.layout.activity_subtitle_search, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySubtitleSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySubtitleSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the returned root is detached and takes no layout params
    // from a parent.
    return ViewDataBinding.<ActivitySubtitleSearchBinding>inflateInternal(inflater, R.layout.activity_subtitle_search, null, false, component);
  }

  public static ActivitySubtitleSearchBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySubtitleSearchBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps an existing view tree rooted at this layout instead of inflating a new one; the result
    // is cast to this abstract type.
    return (ActivitySubtitleSearchBinding)bind(component, view, R.layout.activity_subtitle_search);
  }
}
