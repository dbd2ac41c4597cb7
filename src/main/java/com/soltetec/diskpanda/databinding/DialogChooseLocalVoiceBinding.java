/*
 * Wraps the local-voice dialog, whose only id'd view is a RecyclerView, and offers static
 * factories to inflate or bind R.layout.dialog_choose_local_voice. Inflate overloads without a
 * component fetch DataBindingUtil's default and chain to the deprecated overloads, which call
 * inflateInternal. The library then builds the concrete subclass that supplies recyclerView.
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
 * Binding for dialog_choose_local_voice. Each field is a view of the layout that has an id, set once when the
 * binding is built and never reassigned.
 */
public abstract class DialogChooseLocalVoiceBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  protected DialogChooseLocalVoiceBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView recyclerView) {
    // The implementation passes 0 for _localFieldCount, as the layout observes no fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
  }

  @NonNull
  public static DialogChooseLocalVoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogChooseLocalVoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true and a non-null root, the view is added to root; otherwise the caller
    // must attach it.
    return ViewDataBinding.<DialogChooseLocalVoiceBinding>inflateInternal(inflater, R.layout.dialog_choose_local_voice, root, attachToRoot, component);
  }

  @NonNull
  public static DialogChooseLocalVoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogChooseLocalVoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root view gets no layout parameters from one and is returned
    // detached.
    return ViewDataBinding.<DialogChooseLocalVoiceBinding>inflateInternal(inflater, R.layout.dialog_choose_local_voice, null, false, component);
  }

  public static DialogChooseLocalVoiceBinding bind(@NonNull View view) {
    // Binds a view built from this layout by other means, using the same default component as
    // inflate.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogChooseLocalVoiceBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from dialog_choose_local_voice.
    return (DialogChooseLocalVoiceBinding)bind(component, view, R.layout.dialog_choose_local_voice);
  }
}
