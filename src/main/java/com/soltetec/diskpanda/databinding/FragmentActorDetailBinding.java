/*
 * Binds the fragment_actor_detail layout's nine views to typed final fields: a UserAvatarView, a
 * back ImageView, two RecyclerViews and five TextViews. Instances are never created directly. The
 * non-deprecated inflate and bind overloads supply DataBindingUtil's default component and forward
 * to deprecated overloads, which pass R.layout.fragment_actor_detail to ViewDataBinding. The class
 * is abstract, so the object returned is a subclass that located each view and passed it to the
 * protected constructor.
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
import androidx.recyclerview.widget.RecyclerView;

import com.soltetec.diskpanda.R;
import com.soltetec.diskpanda.view.widget.UserAvatarView;

public abstract class FragmentActorDetailBinding extends ViewDataBinding {
  @NonNull
  public final UserAvatarView avatarView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RecyclerView rvMovie;

  @NonNull
  public final RecyclerView rvTv;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvMovie;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvRole;

  @NonNull
  public final TextView tvTv;

  /**
   * Parameter order is the alphabetical field order, not the order of views in the layout. A
   * subclass must pass each view in the matching position, because the types alone cannot separate
   * the five TextViews.
   */
  protected FragmentActorDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      UserAvatarView avatarView, ImageView ivBack, RecyclerView rvMovie, RecyclerView rvTv,
      TextView tvDesc, TextView tvMovie, TextView tvName, TextView tvRole, TextView tvTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatarView = avatarView;
    this.ivBack = ivBack;
    this.rvMovie = rvMovie;
    this.rvTv = rvTv;
    this.tvDesc = tvDesc;
    this.tvMovie = tvMovie;
    this.tvName = tvName;
    this.tvRole = tvRole;
    this.tvTv = tvTv;
  }

  @NonNull
  public static FragmentActorDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the shared default component, which is null unless one was set on DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static FragmentActorDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root may be null. If attachToRoot is true, the inflated hierarchy is added to root before
    // the binding is returned.
    return ViewDataBinding.<FragmentActorDetailBinding>inflateInternal(inflater, R.layout.fragment_actor_detail, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentActorDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static FragmentActorDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and no attach: the caller must add binding.getRoot() to a container itself.
    return ViewDataBinding.<FragmentActorDetailBinding>inflateInternal(inflater, R.layout.fragment_actor_detail, null, false, component);
  }

  @NonNull
  public static FragmentActorDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static FragmentActorDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if the view was inflated from fragment_actor_detail. A view from another
    // layout yields a different binding type.
    return (FragmentActorDetailBinding)bind(component, view, R.layout.fragment_actor_detail);
  }
}
