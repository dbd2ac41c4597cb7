/*
 * Base type for the play timer dialog binding, holding final references to its timer container, a
 * duration list and five text views. It has no variables, so nothing here changes after
 * construction. inflate creates the dialog_play_timer layout and bind wraps a view already
 * inflated from it. Both go through ViewDataBinding with DataBindingUtil's default component,
 * unless a component is passed to the deprecated overloads.
 */
package com.soltetec.diskpanda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.soltetec.diskpanda.R;

/**
 * Binding for dialog_play_timer. Each field is a view of the layout that has an id, set once when the
 * binding is built and never reassigned.
 */
public abstract class DialogPlayTimerBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clTimer;

  @NonNull
  public final RecyclerView rvDuration;

  @NonNull
  public final TextView tvOneFile;

  @NonNull
  public final TextView tvStop;

  @NonNull
  public final TextView tvThreeFile;

  @NonNull
  public final TextView tvTimer;

  @NonNull
  public final TextView tvTwoFile;

  /**
   * The view parameters come in alphabetical order of the ids, from clTimer first to tvTwoFile
   * last, so a subclass must pass its slots in that order.
   */
  protected DialogPlayTimerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clTimer, RecyclerView rvDuration, TextView tvOneFile, TextView tvStop,
      TextView tvThreeFile, TextView tvTimer, TextView tvTwoFile) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clTimer = clTimer;
    this.rvDuration = rvDuration;
    this.tvOneFile = tvOneFile;
    this.tvStop = tvStop;
    this.tvThreeFile = tvThreeFile;
    this.tvTimer = tvTimer;
    this.tvTwoFile = tvTwoFile;
  }

  @NonNull
  public static DialogPlayTimerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated root is added to root; with false, root only supplies
    // layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogPlayTimerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogPlayTimerBinding>inflateInternal(inflater, R.layout.dialog_play_timer, root, attachToRoot, component);
  }

  @NonNull
  public static DialogPlayTimerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogPlayTimerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogPlayTimerBinding>inflateInternal(inflater, R.layout.dialog_play_timer, null, false, component);
  }

  public static DialogPlayTimerBinding bind(@NonNull View view) {
    // Uses DataBindingUtil's default component, the same one the inflate overloads use.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogPlayTimerBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from dialog_play_timer.
    return (DialogPlayTimerBinding)bind(component, view, R.layout.dialog_play_timer);
  }
}
