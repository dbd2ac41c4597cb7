/*
 * Holds four id'd views of the voice dialog (flChooseLanguage, linearLayout, recyclerView and
 * tvCountry) as final fields and provides static factories that inflate or bind
 * R.layout.dialog_choose_voice. Factories without a component use DataBindingUtil's default and
 * chain to the deprecated ones, which reach inflateInternal. The library's concrete subclass then
 * passes the mapped views to the protected constructor in the alphabetical order of its
 * parameters.
 */
package com.soltetec.diskpanda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.soltetec.diskpanda.R;

/**
 * Binding for dialog_choose_voice. Each field is a view of the layout that has an id, set once when the
 * binding is built and never reassigned.
 */
public abstract class DialogChooseVoiceBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flChooseLanguage;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvCountry;

  protected DialogChooseVoiceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout flChooseLanguage, LinearLayout linearLayout, RecyclerView recyclerView,
      TextView tvCountry) {
    // The implementation passes 0 here, as the layout has no observable fields to track.
    super(_bindingComponent, _root, _localFieldCount);
    this.flChooseLanguage = flChooseLanguage;
    this.linearLayout = linearLayout;
    this.recyclerView = recyclerView;
    this.tvCountry = tvCountry;
  }

  @NonNull
  public static DialogChooseVoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogChooseVoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the view is added to root; with false, root only lends layout
    // parameters and the caller attaches the view.
    return ViewDataBinding.<DialogChooseVoiceBinding>inflateInternal(inflater, R.layout.dialog_choose_voice, root, attachToRoot, component);
  }

  @NonNull
  public static DialogChooseVoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogChooseVoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attachment, so the caller must place the binding's returned root.
    return ViewDataBinding.<DialogChooseVoiceBinding>inflateInternal(inflater, R.layout.dialog_choose_voice, null, false, component);
  }

  public static DialogChooseVoiceBinding bind(@NonNull View view) {
    // Binds a view inflated from this layout by other means, with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogChooseVoiceBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from dialog_choose_voice.
    return (DialogChooseVoiceBinding)bind(component, view, R.layout.dialog_choose_voice);
  }
}
