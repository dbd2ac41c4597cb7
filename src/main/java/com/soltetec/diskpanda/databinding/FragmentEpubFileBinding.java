/*
 * Exposes the poster, names, author, description, progress, text count, update time, action and
 * circle views of the fragment_epub_file layout, and builds instances through static inflate and
 * bind factories. Two subclasses in this package supply the views, each with its own root type and
 * slot order. Every factory reaches either ViewDataBinding.inflateInternal or the base bind with
 * the same layout id. The overloads without a component pass the default component on.
 */
package com.soltetec.diskpanda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soltetec.diskpanda.R;

public abstract class FragmentEpubFileBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivPoster;

  @NonNull
  public final TextView tvAction;

  @NonNull
  public final TextView tvAuthor;

  @NonNull
  public final TextView tvBookName;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvPosterName;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final TextView tvTextNum;

  @NonNull
  public final TextView tvUpdateTime;

  /**
   * The circle is typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View viewCircle;

  /**
   * Parameters come in alphabetical field order, not layout order, and each subclass maps its own
   * slot indices onto them. A subclass may pass null for tvTextNum when its layout has no such
   * view, so check that field before using it.
   */
  protected FragmentEpubFileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivPoster, TextView tvAction, TextView tvAuthor, TextView tvBookName,
      TextView tvDesc, TextView tvPosterName, TextView tvProgress, TextView tvTextNum,
      TextView tvUpdateTime, View viewCircle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivPoster = ivPoster;
    this.tvAction = tvAction;
    this.tvAuthor = tvAuthor;
    this.tvBookName = tvBookName;
    this.tvDesc = tvDesc;
    this.tvPosterName = tvPosterName;
    this.tvProgress = tvProgress;
    this.tvTextNum = tvTextNum;
    this.tvUpdateTime = tvUpdateTime;
    this.viewCircle = viewCircle;
  }

  @NonNull
  public static FragmentEpubFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentEpubFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates fragment_epub_file and returns the binding attached to the new
    // tree; attachToRoot decides whether that tree joins root.
    return ViewDataBinding.<FragmentEpubFileBinding>inflateInternal(inflater, R.layout.fragment_epub_file, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentEpubFileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentEpubFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The tree comes back detached, and the caller must add it to a parent.
    return ViewDataBinding.<FragmentEpubFileBinding>inflateInternal(inflater, R.layout.fragment_epub_file, null, false, component);
  }

  public static FragmentEpubFileBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentEpubFileBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind looks the binding up by layout id, so view must be the root of a
    // fragment_epub_file tree.
    return (FragmentEpubFileBinding)bind(component, view, R.layout.fragment_epub_file);
  }
}
