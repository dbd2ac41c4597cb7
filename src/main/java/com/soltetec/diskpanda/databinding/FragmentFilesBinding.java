/*
 * Holds typed references to the 28 views with ids in the fragment_files layout, and creates
 * instances through static factories. The views are frames, image buttons, four avatar views,
 * linear rows, and text views that include one skinnable text view. The fields are final and are
 * set once by the constructor from views that a subclass has located. The inflate factories call
 * ViewDataBinding.inflateInternal, and the bind factories cast the base bind result for an
 * existing tree, both with the fragment_files layout id. The overloads without a component pass
 * the default component to the deprecated ones.
 */
package com.soltetec.diskpanda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soltetec.diskpanda.R;
import com.soltetec.diskpanda.view.widget.UserAvatarView;

import skin.support.widget.SkinCompatTextView;

public abstract class FragmentFilesBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flFilter;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final ImageView ivAdd;

  /**
   * The four avatar fields share the project's UserAvatarView type, so calls on them reach that
   * class's own methods rather than a plain ImageView's.
   */
  @NonNull
  public final UserAvatarView ivAvatar1;

  @NonNull
  public final UserAvatarView ivAvatar2;

  @NonNull
  public final UserAvatarView ivAvatar3;

  @NonNull
  public final UserAvatarView ivAvatar4;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivFileShowWay;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final ImageView ivSort;

  @NonNull
  public final ImageView ivTransfer;

  @NonNull
  public final LinearLayout llAction;

  @NonNull
  public final LinearLayout llAudioDetect;

  @NonNull
  public final LinearLayout llAvatar;

  @NonNull
  public final LinearLayout llMemberAvatar;

  @NonNull
  public final LinearLayout llSort;

  @NonNull
  public final LinearLayout llTop;

  @NonNull
  public final TextView tvAction;

  @NonNull
  public final TextView tvActionNum;

  @NonNull
  public final TextView tvAvatarNum;

  @NonNull
  public final TextView tvCreateAudioList;

  /**
   * The current directory name uses the skin library's SkinCompatTextView instead of a plain
   * TextView.
   */
  @NonNull
  public final SkinCompatTextView tvCurrDirName;

  @NonNull
  public final TextView tvLastName;

  @NonNull
  public final TextView tvReview;

  @NonNull
  public final TextView tvSingleComment;

  @NonNull
  public final TextView tvSort;

  /**
   * The 28 views arrive in alphabetical field order, so a subclass must pass them in exactly that
   * order, with ivAvatar1 to ivAvatar4 in fourth to seventh place. Each one is assigned once and
   * keeps the same object for the life of the binding.
   */
  protected FragmentFilesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout flFilter, FrameLayout frameLayout, ImageView ivAdd, UserAvatarView ivAvatar1,
      UserAvatarView ivAvatar2, UserAvatarView ivAvatar3, UserAvatarView ivAvatar4, ImageView ivBack,
      ImageView ivFileShowWay, ImageView ivMore, ImageView ivSearch, ImageView ivSort,
      ImageView ivTransfer, LinearLayout llAction, LinearLayout llAudioDetect,
      LinearLayout llAvatar, LinearLayout llMemberAvatar, LinearLayout llSort,
      LinearLayout llTop, TextView tvAction, TextView tvActionNum, TextView tvAvatarNum,
      TextView tvCreateAudioList, SkinCompatTextView tvCurrDirName, TextView tvLastName,
      TextView tvReview, TextView tvSingleComment, TextView tvSort) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flFilter = flFilter;
    this.frameLayout = frameLayout;
    this.ivAdd = ivAdd;
    this.ivAvatar1 = ivAvatar1;
    this.ivAvatar2 = ivAvatar2;
    this.ivAvatar3 = ivAvatar3;
    this.ivAvatar4 = ivAvatar4;
    this.ivBack = ivBack;
    this.ivFileShowWay = ivFileShowWay;
    this.ivMore = ivMore;
    this.ivSearch = ivSearch;
    this.ivSort = ivSort;
    this.ivTransfer = ivTransfer;
    this.llAction = llAction;
    this.llAudioDetect = llAudioDetect;
    this.llAvatar = llAvatar;
    this.llMemberAvatar = llMemberAvatar;
    this.llSort = llSort;
    this.llTop = llTop;
    this.tvAction = tvAction;
    this.tvActionNum = tvActionNum;
    this.tvAvatarNum = tvAvatarNum;
    this.tvCreateAudioList = tvCreateAudioList;
    this.tvCurrDirName = tvCurrDirName;
    this.tvLastName = tvLastName;
    this.tvReview = tvReview;
    this.tvSingleComment = tvSingleComment;
    this.tvSort = tvSort;
  }

  @NonNull
  public static FragmentFilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component goes to the deprecated overload. attachToRoot decides whether the
    // inflated tree joins root or only takes layout parameters from it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates fragment_files and returns the binding that is tied to the new
    // tree.
    return ViewDataBinding.<FragmentFilesBinding>inflateInternal(inflater, R.layout.fragment_files, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentFilesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The tree comes back detached, so the caller must add it to a parent.
    return ViewDataBinding.<FragmentFilesBinding>inflateInternal(inflater, R.layout.fragment_files, null, false, component);
  }

  public static FragmentFilesBinding bind(@NonNull View view) {
    // Binds a view that is already inflated, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentFilesBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind looks up the binding by layout id, so view must be the root of a
    // fragment_files tree for this cast to succeed.
    return (FragmentFilesBinding)bind(component, view, R.layout.fragment_files);
  }
}
