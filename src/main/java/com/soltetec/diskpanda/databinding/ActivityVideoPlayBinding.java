/*
 * Gives an activity typed references to the views of activity_video_play: a FrameLayout container
 * and a proxy for a ViewStub whose layout is inflated only on demand. Every inflate overload and
 * bind ends in a library call keyed by R.layout.activity_video_play. That call builds the concrete
 * subclass, which finds the views and passes them to the protected constructor, and callers then
 * read the public final fields.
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
import androidx.databinding.ViewStubProxy;

import com.soltetec.diskpanda.R;

/**
 * Typed access to the views of activity_video_play.
 * Each field is looked up once when the binding is built, so callers never need findViewById.
 */
public abstract class ActivityVideoPlayBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flContainer;

  /**
   * A proxy is held instead of the ViewStub because the stub leaves the view tree once it
   * inflates; the proxy still answers whether inflation happened and holds the inflated view and
   * its binding.
   */
  @NonNull
  public final ViewStubProxy transcodeViewStub;

  /**
   * Only subclasses call this, with views already found in the inflated tree; the count is the
   * number of observable local fields the subclass watches.
   */
  protected ActivityVideoPlayBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout flContainer, ViewStubProxy transcodeViewStub) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flContainer = flContainer;
    this.transcodeViewStub = transcodeViewStub;
  }

  @NonNull
  public static ActivityVideoPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default component, which stays null unless the app installs one
    // through DataBindingUtil.setDefaultComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static ActivityVideoPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityVideoPlayBinding>inflateInternal(inflater, R.layout.activity_video_play, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityVideoPlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static ActivityVideoPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given and nothing is attached, so the root's layout_ attributes are not turned
    // into layout params until the caller adds the view somewhere.
    return ViewDataBinding.<ActivityVideoPlayBinding>inflateInternal(inflater, R.layout.activity_video_play, null, false, component);
  }

  public static ActivityVideoPlayBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)}
   */
  @Deprecated
  public static ActivityVideoPlayBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the library choosing the binding class from this layout id, so the view
    // must come from activity_video_play.
    return (ActivityVideoPlayBinding)bind(component, view, R.layout.activity_video_play);
  }
}
