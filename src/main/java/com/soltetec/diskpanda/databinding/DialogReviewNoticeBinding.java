/*
 * Declares the views of the review-notice dialog as public final fields, along with the static
 * entry points that create or attach a binding. The non-deprecated inflate overloads fill in
 * DataBindingUtil.getDefaultComponent() and call the deprecated ones. Those pass
 * R.layout.dialog_review_notice to ViewDataBinding.inflateInternal. The bind overloads work the
 * same way for a view that has already been inflated. The protected constructor can only be
 * reached from a subclass such as DialogReviewNoticeBindingImpl, which must supply all fourteen
 * views in parameter order.
 */
package com.soltetec.diskpanda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soltetec.diskpanda.R;

/**
 * Binding for dialog_review_notice. Each field is a view of the layout that has an id, set once when the
 * binding is built and never reassigned.
 */
public abstract class DialogReviewNoticeBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flReview;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivLike;

  @NonNull
  public final ImageView ivPoster;

  @NonNull
  public final LinearLayout llInfo;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvFileName;

  @NonNull
  public final TextView tvLikeNum;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvReplyNum;

  @NonNull
  public final TextView tvSize;

  /**
   * Parameters arrive in field-name order, not layout order. The subclass picks each one out of
   * its slot array. _localFieldCount tells ViewDataBinding how many observable fields it must
   * track for this layout.
   */
  protected DialogReviewNoticeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout flReview, ImageView ivAvatar, ImageView ivClose, ImageView ivLike,
      ImageView ivPoster, LinearLayout llInfo, ProgressBar progressBar, TextView tvContent,
      TextView tvCount, TextView tvFileName, TextView tvLikeNum, TextView tvName,
      TextView tvReplyNum, TextView tvSize) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flReview = flReview;
    this.ivAvatar = ivAvatar;
    this.ivClose = ivClose;
    this.ivLike = ivLike;
    this.ivPoster = ivPoster;
    this.llInfo = llInfo;
    this.progressBar = progressBar;
    this.tvContent = tvContent;
    this.tvCount = tvCount;
    this.tvFileName = tvFileName;
    this.tvLikeNum = tvLikeNum;
    this.tvName = tvName;
    this.tvReplyNum = tvReplyNum;
    this.tvSize = tvSize;
  }

  @NonNull
  public static DialogReviewNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default component, which stays null unless
    // DataBindingUtil.setDefaultComponent has been called.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogReviewNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false and a non-null root, root only supplies layout params for the
    // inflated view. With true, the inflated view is also added to root.
    return ViewDataBinding.<DialogReviewNoticeBinding>inflateInternal(inflater, R.layout.dialog_review_notice, root, attachToRoot, component);
  }

  @NonNull
  public static DialogReviewNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogReviewNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the returned tree is detached and its root layout params
    // are not resolved against any parent.
    return ViewDataBinding.<DialogReviewNoticeBinding>inflateInternal(inflater, R.layout.dialog_review_notice, null, false, component);
  }

  /**
   * Binds to a view inflated elsewhere, for example by setContentView, instead of inflating a new
   * one.
   */
  public static DialogReviewNoticeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogReviewNoticeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from dialog_review_notice.
    return (DialogReviewNoticeBinding)bind(component, view, R.layout.dialog_review_notice);
  }
}
