/*
 * Gives typed, final references to the five views of the fragment_translate_subtitle layout:
 * cancel and OK buttons, a list, and the source and target language text views. Every inflate
 * overload reaches ViewDataBinding.inflateInternal with that layout id, and the bind overloads
 * wrap a tree inflated earlier. A subclass provides the views through the protected constructor.
 * Overloads without a component pass DataBindingUtil.getDefaultComponent().
 */
package com.soltetec.diskpanda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.soltetec.diskpanda.R;

public abstract class FragmentTranslateSubtitleBinding extends ViewDataBinding {
  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvFromLanguage;

  @NonNull
  public final TextView tvToLanguage;

  /**
   * _localFieldCount sets how many observed slots the base tracks; each of the five views is
   * assigned once.
   */
  protected FragmentTranslateSubtitleBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnCancel, Button btnOk, RecyclerView recyclerView,
      TextView tvFromLanguage, TextView tvToLanguage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    this.recyclerView = recyclerView;
    this.tvFromLanguage = tvFromLanguage;
    this.tvToLanguage = tvToLanguage;
  }

  @NonNull
  public static FragmentTranslateSubtitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentTranslateSubtitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the tree is added to root; with false, a non-null root only gives
    // layout parameters.
    return ViewDataBinding.<FragmentTranslateSubtitleBinding>inflateInternal(inflater, R.layout.fragment_translate_subtitle, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentTranslateSubtitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentTranslateSubtitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false attach produce a detached root without container layout parameters.
    return ViewDataBinding.<FragmentTranslateSubtitleBinding>inflateInternal(inflater, R.layout.fragment_translate_subtitle, null, false, component);
  }

  public static FragmentTranslateSubtitleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentTranslateSubtitleBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of an inflated fragment_translate_subtitle tree; the cast relies
    // on the base returning this type for that layout id.
    return (FragmentTranslateSubtitleBinding)bind(component, view, R.layout.fragment_translate_subtitle);
  }
}
