/*
 * Exposes typed references to the views of the activity_user_info layout, including a
 * UserAvatarView, rows built from layouts and text views, and the binding of an included title
 * bar. The protected constructor only stores the views a subclass hands it. The static inflate and
 * bind overloads produce an instance for R.layout.activity_user_info, using DataBindingUtil's
 * default component unless a component is passed explicitly. Each field is final and annotated
 * NonNull, so the layout must contain every one of these ids.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soltetec.diskpanda.R;
import com.soltetec.diskpanda.view.widget.UserAvatarView;

public abstract class ActivityUserInfoBinding extends ViewDataBinding {
    @NonNull
    public final UserAvatarView avatarView;
    @NonNull
    public final ConstraintLayout clEmail;
    @NonNull
    public final CardView cvAvatar;
    @NonNull
    public final FrameLayout flAccountSecurity;
    @NonNull
    public final ImageView ivArrow3;
    @NonNull
    public final ImageView ivVip;
    @NonNull
    public final LinearLayout llPlan;
    @NonNull
    public final LinearLayout llSpace;
    @NonNull
    public final LinearLayout llUsername;
    /**
     * This is the binding of the included title bar, not a View; its own views are reached through
     * it.
     */
    @NonNull
    public final CommonTitleBarLayoutBinding toolBar;
    @NonNull
    public final TextView tvEmail;
    @NonNull
    public final TextView tvPlan;
    @NonNull
    public final TextView tvSignOut;
    @NonNull
    public final TextView tvSpace;
    @NonNull
    public final TextView tvSwitchAccount;
    @NonNull
    public final TextView tvUid;
    @NonNull
    public final TextView tvUsername;

    /**
     * The view parameters come in alphabetical field order, not layout order.
     * ActivityUserInfoBindingImpl casts each one from the slot mapBindings assigned to its id.
     */
    protected ActivityUserInfoBinding(Object _bindingComponent, View _root, int _localFieldCount
        , UserAvatarView avatarView
        , ConstraintLayout clEmail
        , CardView cvAvatar
        , FrameLayout flAccountSecurity
        , ImageView ivArrow3
        , ImageView ivVip
        , LinearLayout llPlan
        , LinearLayout llSpace
        , LinearLayout llUsername
        , CommonTitleBarLayoutBinding toolBar
        , TextView tvEmail
        , TextView tvPlan
        , TextView tvSignOut
        , TextView tvSpace
        , TextView tvSwitchAccount
        , TextView tvUid
        , TextView tvUsername
    ) {
        // _localFieldCount tells the base class how many observable local fields the subclass will
        // register.
        super(_bindingComponent, _root, _localFieldCount);
        this.avatarView = avatarView;
        this.clEmail = clEmail;
        this.cvAvatar = cvAvatar;
        this.flAccountSecurity = flAccountSecurity;
        this.ivArrow3 = ivArrow3;
        this.ivVip = ivVip;
        this.llPlan = llPlan;
        this.llSpace = llSpace;
        this.llUsername = llUsername;
        this.toolBar = toolBar;
        this.tvEmail = tvEmail;
        this.tvPlan = tvPlan;
        this.tvSignOut = tvSignOut;
        this.tvSpace = tvSpace;
        this.tvSwitchAccount = tvSwitchAccount;
        this.tvUid = tvUid;
        this.tvUsername = tvUsername;
    }

    @NonNull
  public static ActivityUserInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default component; the four-argument form that takes a component
        // directly is deprecated.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
  @NonNull
  public static ActivityUserInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {

        // inflateInternal inflates R.layout.activity_user_info and returns the binding that
        // matches that layout, cast to this type.
        return ViewDataBinding.<ActivityUserInfoBinding>inflateInternal(inflater, R.layout.activity_user_info, root, attachToRoot, component);
    }
    @NonNull
  public static ActivityUserInfoBinding inflate(@NonNull LayoutInflater inflater) {
        // Goes through the two-argument overload, which inflates with no parent.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
  @NonNull
  public static ActivityUserInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {

        // A null parent with attachToRoot false leaves the root detached, and it has no parent
        // layout params.
        return ViewDataBinding.<ActivityUserInfoBinding>inflateInternal(inflater, R.layout.activity_user_info, null, false, component);
    }
    public static ActivityUserInfoBinding bind(@NonNull View view) {
        // Wraps an existing view with the default component, for a layout that was inflated
        // without data binding.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivityUserInfoBinding bind(@NonNull View view, @Nullable Object component) {

        // The view must be the root of an activity_user_info layout for this cast to hold.
        return (ActivityUserInfoBinding) ActivityUserInfoBinding.bind(component, view, R.layout.activity_user_info);
    }

}
