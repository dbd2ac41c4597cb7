/*
 * Holds typed references to the five id'd views of fragment_video_quality and the static factories
 * that produce them. Callers either inflate the layout with one of the inflate overloads or wrap a
 * view that is already inflated with bind. Both routes go through ViewDataBinding. Because this
 * class is abstract, the object returned is always a subclass such as
 * FragmentVideoQualityBindingImpl. The constructor fills the fields once, so every reference stays
 * valid for as long as the binding lives.
 */
package com.soltetec.diskpanda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.soltetec.diskpanda.R;

/**
 * Binding for fragment_video_quality. Each field is a view of the layout that has an id, set once when the
 * binding is built and never reassigned.
 */
public abstract class FragmentVideoQualityBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clAuto;

  @NonNull
  public final ImageView ivAutoSelect;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvAutoQuality;

  @NonNull
  public final TextView tvSpeed;

  /**
   * Subclasses must pass the five views in this parameter order. Two of them are TextViews, so
   * swapping tvAutoQuality and tvSpeed would still compile but point each field at the other view.
   */
  protected FragmentVideoQualityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clAuto, ImageView ivAutoSelect, RecyclerView recyclerView,
      TextView tvAutoQuality, TextView tvSpeed) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clAuto = clAuto;
    this.ivAutoSelect = ivAutoSelect;
    this.recyclerView = recyclerView;
    this.tvAutoQuality = tvAutoQuality;
    this.tvSpeed = tvSpeed;
  }

  @NonNull
  public static FragmentVideoQualityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentVideoQualityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only supplies layout params and the inflated tree is not
    // added to it. The layout id is fixed, so this overload only ever inflates
    // fragment_video_quality.
    return ViewDataBinding.<FragmentVideoQualityBinding>inflateInternal(inflater, R.layout.fragment_video_quality, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentVideoQualityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentVideoQualityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the inflated root gets no layout params from a container and stays
    // detached until the caller adds it.
    return ViewDataBinding.<FragmentVideoQualityBinding>inflateInternal(inflater, R.layout.fragment_video_quality, null, false, component);
  }

  public static FragmentVideoQualityBinding bind(@NonNull View view) {
    // Use this for a view tree that was already inflated from fragment_video_quality; it uses the
    // default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentVideoQualityBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from fragment_video_quality.
    return (FragmentVideoQualityBinding)bind(component, view, R.layout.fragment_video_quality);
  }
}
