/*
 * Holds six id'd views of the audio-list editing dialog as final fields: two EditTexts, an
 * ImageView, a LinearLayout and two TextViews. Static factories inflate or bind
 * R.layout.dialog_edit_audio_list. Overloads without a component use DataBindingUtil's default and
 * forward to the deprecated ones, which call inflateInternal. The concrete subclass the library
 * builds passes the mapped views to the protected constructor, which stores each exactly once.
 */
package com.soltetec.diskpanda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soltetec.diskpanda.R;

/**
 * Binding for dialog_edit_audio_list. Each field is a view of the layout that has an id, set once when the
 * binding is built and never reassigned.
 */
public abstract class DialogEditAudioListBinding extends ViewDataBinding {
  @NonNull
  public final EditText etDesc;

  @NonNull
  public final EditText etTitle;

  @NonNull
  public final ImageView ivPoster;

  @NonNull
  public final LinearLayout llCover;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvSave;

  protected DialogEditAudioListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText etDesc, EditText etTitle, ImageView ivPoster, LinearLayout llCover,
      TextView tvCancel, TextView tvSave) {
    // _localFieldCount sizes the base class's tracking of observable fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.etDesc = etDesc;
    this.etTitle = etTitle;
    this.ivPoster = ivPoster;
    this.llCover = llCover;
    this.tvCancel = tvCancel;
    this.tvSave = tvSave;
  }

  @NonNull
  public static DialogEditAudioListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogEditAudioListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the view is added to root; with false it stays detached, and root is
    // used for layout parameters only.
    return ViewDataBinding.<DialogEditAudioListBinding>inflateInternal(inflater, R.layout.dialog_edit_audio_list, root, attachToRoot, component);
  }

  @NonNull
  public static DialogEditAudioListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogEditAudioListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Without a parent the view is inflated detached, so the caller places the returned root
    // itself.
    return ViewDataBinding.<DialogEditAudioListBinding>inflateInternal(inflater, R.layout.dialog_edit_audio_list, null, false, component);
  }

  public static DialogEditAudioListBinding bind(@NonNull View view) {
    // Binds a view inflated from this layout elsewhere, with the same default component the
    // inflate factories use.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogEditAudioListBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from dialog_edit_audio_list.
    return (DialogEditAudioListBinding)bind(component, view, R.layout.dialog_edit_audio_list);
  }
}
