/*
 * Declares typed fields for the five id'd views of dialog_choose_audio_list_cover, along with the
 * static factories that produce the binding. inflate builds a new tree and its binding; bind wraps
 * a tree already inflated from this layout. The constructor is the only writer of the fields and
 * is called by the concrete subclass after it maps the views. The short factory overloads forward
 * with DataBindingUtil's default component.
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
 * Binding for dialog_choose_audio_list_cover. Each field is a view of the layout that has an id, set once when the
 * binding is built and never reassigned.
 */
public abstract class DialogChooseAudioListCoverBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flFebBox;

  @NonNull
  public final FrameLayout flLocal;

  @NonNull
  public final LinearLayout llCover;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvCancel;

  /**
   * Parameters come in alphabetical field order, which the subclass must match when it passes the
   * mapped views.
   */
  protected DialogChooseAudioListCoverBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout flFebBox, FrameLayout flLocal, LinearLayout llCover,
      RecyclerView recyclerView, TextView tvCancel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flFebBox = flFebBox;
    this.flLocal = flLocal;
    this.llCover = llCover;
    this.recyclerView = recyclerView;
    this.tvCancel = tvCancel;
  }

  @NonNull
  public static DialogChooseAudioListCoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true, the tree is added to root; with false, root is used only for layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogChooseAudioListCoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogChooseAudioListCoverBinding>inflateInternal(inflater, R.layout.dialog_choose_audio_list_cover, root, attachToRoot, component);
  }

  @NonNull
  public static DialogChooseAudioListCoverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogChooseAudioListCoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and no attachment, the returned root view has no parent.
    return ViewDataBinding.<DialogChooseAudioListCoverBinding>inflateInternal(inflater, R.layout.dialog_choose_audio_list_cover, null, false, component);
  }

  public static DialogChooseAudioListCoverBinding bind(@NonNull View view) {
    // Uses the default component, which stays null unless one was set on DataBindingUtil.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogChooseAudioListCoverBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from dialog_choose_audio_list_cover.
    return (DialogChooseAudioListCoverBinding)bind(component, view, R.layout.dialog_choose_audio_list_cover);
  }
}
