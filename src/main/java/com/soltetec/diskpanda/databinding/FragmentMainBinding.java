/*
 * Abstract binding type for the fragment_main layout. It exposes eleven id'd views, among them a
 * UserAvatarView, a FragmentContainerView and a RecyclerView, as public final fields. The inflate
 * overloads all end in ViewDataBinding.inflateInternal with R.layout.fragment_main, while the bind
 * overloads wrap a view tree that is already inflated. The shorter overloads fill in
 * DataBindingUtil.getDefaultComponent() before delegating. Because the class is abstract, it is
 * instantiated only through a subclass that passes the views to the protected constructor.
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
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;

import com.soltetec.diskpanda.R;
import com.soltetec.diskpanda.view.widget.UserAvatarView;

/**
 * Binding for fragment_main. Each field is a view of the layout that has an id, set once when the
 * binding is built and never reassigned.
 */
public abstract class FragmentMainBinding extends ViewDataBinding {
  @NonNull
  public final UserAvatarView avatarView;

  @NonNull
  public final FragmentContainerView container;

  @NonNull
  public final FrameLayout flAccount;

  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final FrameLayout flEmailHint;

  @NonNull
  public final ImageView ivCloseEmail;

  @NonNull
  public final ImageView ivCloseFlow;

  @NonNull
  public final LinearLayout llNoFlow;

  @NonNull
  public final LinearLayout llTab;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvEmail;

  /**
   * Views arrive in the same alphabetical order as the fields, so a subclass must map its binding
   * slots into exactly this order.
   */
  protected FragmentMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      UserAvatarView avatarView, FragmentContainerView container, FrameLayout flAccount,
      FrameLayout flContainer, FrameLayout flEmailHint, ImageView ivCloseEmail,
      ImageView ivCloseFlow, LinearLayout llNoFlow, LinearLayout llTab, RecyclerView recyclerView,
      TextView tvEmail) {
    // _localFieldCount tells the base class how many observable fields to track.
    super(_bindingComponent, _root, _localFieldCount);
    this.avatarView = avatarView;
    this.container = container;
    this.flAccount = flAccount;
    this.flContainer = flContainer;
    this.flEmailHint = flEmailHint;
    this.ivCloseEmail = ivCloseEmail;
    this.ivCloseFlow = ivCloseFlow;
    this.llNoFlow = llNoFlow;
    this.llTab = llTab;
    this.recyclerView = recyclerView;
    this.tvEmail = tvEmail;
  }

  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default component, which stays null unless the app has set one through
    // DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentMainBinding>inflateInternal(inflater, R.layout.fragment_main, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the root's XML layout params are not resolved
    // against any parent, so the caller must add the returned root to a container itself.
    return ViewDataBinding.<FragmentMainBinding>inflateInternal(inflater, R.layout.fragment_main, null, false, component);
  }

  public static FragmentMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMainBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from fragment_main.
    return (FragmentMainBinding)bind(component, view, R.layout.fragment_main);
  }
}
