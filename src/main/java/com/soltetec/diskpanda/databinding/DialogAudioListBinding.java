/*
 * Declares typed fields for the fifteen id'd views of dialog_audio_list: seven images, two
 * LinearLayouts, a RecyclerView, four TextViews and one plain View. It also holds the static
 * inflate and bind factories. The subclass maps the views and hands them to the constructor, which
 * stores each in a final field; beyond that, the binding holds no other state. Every factory
 * overload goes through ViewDataBinding with this layout's id, and the short ones add
 * DataBindingUtil's default component.
 */
package com.soltetec.diskpanda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.soltetec.diskpanda.R;

/**
 * Binding for dialog_audio_list. Each field is a view of the layout that has an id, set once when the
 * binding is built and never reassigned.
 */
public abstract class DialogAudioListBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivAdd;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final ImageView ivMusic;

  @NonNull
  public final ImageView ivPoster;

  @NonNull
  public final LinearLayout llPlay;

  @NonNull
  public final LinearLayout llTop;

  /**
   * The binding sets no adapter or layout manager, so callers must provide both.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvNum;

  @NonNull
  public final TextView tvNum2;

  /**
   * Typed as a plain View, so only base View methods are available without a cast.
   */
  @NonNull
  public final View viewHolder;

  /**
   * _localFieldCount counts the observables being watched; the subclass passes 0.
   */
  protected DialogAudioListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivAdd, ImageView ivArrow, ImageView ivBg, ImageView ivClose, ImageView ivMore,
      ImageView ivMusic, ImageView ivPoster, LinearLayout llPlay, LinearLayout llTop,
      RecyclerView recyclerView, TextView tvDesc, TextView tvName, TextView tvNum, TextView tvNum2,
      View viewHolder) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivAdd = ivAdd;
    this.ivArrow = ivArrow;
    this.ivBg = ivBg;
    this.ivClose = ivClose;
    this.ivMore = ivMore;
    this.ivMusic = ivMusic;
    this.ivPoster = ivPoster;
    this.llPlay = llPlay;
    this.llTop = llTop;
    this.recyclerView = recyclerView;
    this.tvDesc = tvDesc;
    this.tvName = tvName;
    this.tvNum = tvNum;
    this.tvNum2 = tvNum2;
    this.viewHolder = viewHolder;
  }

  @NonNull
  public static DialogAudioListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component. With attachToRoot false, root is used only for layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogAudioListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogAudioListBinding>inflateInternal(inflater, R.layout.dialog_audio_list, root, attachToRoot, component);
  }

  @NonNull
  public static DialogAudioListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogAudioListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent, the result is detached and gets no container layout parameters.
    return ViewDataBinding.<DialogAudioListBinding>inflateInternal(inflater, R.layout.dialog_audio_list, null, false, component);
  }

  public static DialogAudioListBinding bind(@NonNull View view) {
    // Binds a dialog_audio_list tree that was already inflated, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogAudioListBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from dialog_audio_list.
    return (DialogAudioListBinding)bind(component, view, R.layout.dialog_audio_list);
  }
}
