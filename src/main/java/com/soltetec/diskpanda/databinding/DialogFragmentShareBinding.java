/*
 * Collects seventeen views of dialog_fragment_share into final typed fields: two
 * ConstraintLayouts, a FrameLayout, two LinearLayouts, two recycler views and ten TextViews. One
 * of the recycler views uses the app's NoClickRecyclerview type, so rvAvatar exposes that
 * subclass's API. The static inflate and bind factories give the layout id to ViewDataBinding,
 * which produces a subclass. That subclass passes the views to the protected constructor, after
 * which the fields never change.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.soltetec.diskpanda.R;
import com.soltetec.diskpanda.view.widget.NoClickRecyclerview;

public abstract class DialogFragmentShareBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clSendFiles;

  @NonNull
  public final ConstraintLayout clShareMember;

  @NonNull
  public final FrameLayout flCreateLink;

  @NonNull
  public final LinearLayout llAvatar;

  @NonNull
  public final LinearLayout llLinks;

  /**
   * Declared as the app's NoClickRecyclerview instead of a plain RecyclerView. The layout must
   * hold that widget type for this view, because the binding casts to it.
   */
  @NonNull
  public final NoClickRecyclerview rvAvatar;

  @NonNull
  public final RecyclerView rvLinks;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView tvCreateLink;

  @NonNull
  public final TextView tvDone;

  @NonNull
  public final TextView tvPermission;

  @NonNull
  public final TextView tvRemove;

  @NonNull
  public final TextView tvSend;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUnshared;

  @NonNull
  public final TextView tvViewAll;

  /**
   * Takes seventeen views in field-declaration order. Ten of them share the TextView type, so
   * passing two of them in the wrong order would still compile but point fields at the wrong
   * views. _localFieldCount goes to ViewDataBinding.
   */
  protected DialogFragmentShareBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clSendFiles, ConstraintLayout clShareMember, FrameLayout flCreateLink,
      LinearLayout llAvatar, LinearLayout llLinks, NoClickRecyclerview rvAvatar, RecyclerView rvLinks,
      TextView textView, TextView textView2, TextView tvCreateLink, TextView tvDone,
      TextView tvPermission, TextView tvRemove, TextView tvSend, TextView tvTitle,
      TextView tvUnshared, TextView tvViewAll) {
    // The superclass must be set up before any field assignment.
    super(_bindingComponent, _root, _localFieldCount);
    this.clSendFiles = clSendFiles;
    this.clShareMember = clShareMember;
    this.flCreateLink = flCreateLink;
    this.llAvatar = llAvatar;
    this.llLinks = llLinks;
    this.rvAvatar = rvAvatar;
    this.rvLinks = rvLinks;
    this.textView = textView;
    this.textView2 = textView2;
    this.tvCreateLink = tvCreateLink;
    this.tvDone = tvDone;
    this.tvPermission = tvPermission;
    this.tvRemove = tvRemove;
    this.tvSend = tvSend;
    this.tvTitle = tvTitle;
    this.tvUnshared = tvUnshared;
    this.tvViewAll = tvViewAll;
  }

  @NonNull
  public static DialogFragmentShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes DataBindingUtil's default component, which is null unless one was registered.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogFragmentShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, a non-null root only provides layout parameters for the inflated
    // view.
    return ViewDataBinding.<DialogFragmentShareBinding>inflateInternal(inflater, R.layout.dialog_fragment_share, root, attachToRoot, component);
  }

  @NonNull
  public static DialogFragmentShareBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent or attaching, leaving the caller to add the root view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogFragmentShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same layout id as the other factories, with null root and attachToRoot false fixed.
    return ViewDataBinding.<DialogFragmentShareBinding>inflateInternal(inflater, R.layout.dialog_fragment_share, null, false, component);
  }

  public static DialogFragmentShareBinding bind(@NonNull View view) {
    // Wraps an already inflated view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogFragmentShareBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from dialog_fragment_share.
    return (DialogFragmentShareBinding)bind(component, view, R.layout.dialog_fragment_share);
  }
}
