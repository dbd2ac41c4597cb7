/*
 * Declares the binding type for the activity_payment layout, exposing thirteen view references,
 * one of them the included title bar binding, as public final fields. It keeps the current
 * PaymentViewModel in mVm for an implementing subclass to bind through setVm. The static inflate
 * and bind helpers all end in the data binding library's inflateInternal or bind with
 * R.layout.activity_payment, using the default binding component when none is given.
 */
package com.soltetec.diskpanda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.soltetec.diskpanda.R;
import com.soltetec.diskpanda.view.activity.payment.PaymentViewModel;
import com.soltetec.diskpanda.view.widget.UserAvatarView;

public abstract class ActivityPaymentBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout flName;
    @NonNull
    public final LinearLayout llAutoRenew;
    @NonNull
    public final RadioButton rbFamily;
    @NonNull
    public final RadioButton rbSingle;
    @NonNull
    public final RadioGroup rgPackageType;
    @NonNull
    public final RecyclerView rvDesc;
    @NonNull
    public final RecyclerView rvPackage;
    @NonNull
    public final CommonTitleBarLayoutBinding toolBar;
    @NonNull
    public final TextView tvExpireDate;
    @NonNull
    public final TextView tvPrivacy;
    @NonNull
    public final TextView tvTotalMoney;
    @NonNull
    public final TextView tvViewAll;
    @NonNull
    public final UserAvatarView userAvatar;
    @Bindable
    protected PaymentViewModel mVm;

    protected ActivityPaymentBinding(Object _bindingComponent, View _root, int _localFieldCount,
        FrameLayout flName, LinearLayout llAutoRenew, RadioButton rbFamily, RadioButton rbSingle,
        RadioGroup rgPackageType, RecyclerView rvDesc, RecyclerView rvPackage,
        CommonTitleBarLayoutBinding toolBar, TextView tvExpireDate, TextView tvPrivacy,
        TextView tvTotalMoney, TextView tvViewAll, UserAvatarView userAvatar) {
        // _localFieldCount tells the superclass how many observable fields the subclass tracks;
        // the view arguments are stored unchanged and are declared non-null by their field
        // annotations.
        super(_bindingComponent, _root, _localFieldCount);
        this.flName = flName;
        this.llAutoRenew = llAutoRenew;
        this.rbFamily = rbFamily;
        this.rbSingle = rbSingle;
        this.rgPackageType = rgPackageType;
        this.rvDesc = rvDesc;
        this.rvPackage = rvPackage;
        this.toolBar = toolBar;
        this.tvExpireDate = tvExpireDate;
        this.tvPrivacy = tvPrivacy;
        this.tvTotalMoney = tvTotalMoney;
        this.tvViewAll = tvViewAll;
        this.userAvatar = userAvatar;
    }

    /**
     * Left to the concrete binding class; getVm only reports whatever that implementation stores
     * in mVm.
     */
    public abstract void setVm(@Nullable PaymentViewModel vm);

    @Nullable
    public PaymentViewModel getVm() {
        return mVm;
    }

    @NonNull
    public static ActivityPaymentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Convenience form with the default binding component; root and attachToRoot follow
        // LayoutInflater.inflate semantics.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityPaymentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActivityPaymentBinding>inflateInternal(inflater, R.layout.activity_payment, root, attachToRoot, component);
    }
    @NonNull
    public static ActivityPaymentBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent and without attaching, so the caller must add the returned
        // root to a view hierarchy itself.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityPaymentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ActivityPaymentBinding>inflateInternal(inflater, R.layout.activity_payment, null, false, component);
    }
    @NonNull
    public static ActivityPaymentBinding bind(@NonNull View view) {
        // Binds an already inflated view; the cast in the two-argument form relies on the view
        // coming from activity_payment.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityPaymentBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActivityPaymentBinding)bind(component, view, R.layout.activity_payment);
    }
}
