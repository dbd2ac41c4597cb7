/*
 * Binds the payment screen layout to a PaymentViewModel. The view model's observable fields and
 * LiveData are registered as numbered local fields, and each change sets one bit in mDirtyFlags. A
 * later rebind runs executeBindings, which snapshots and clears those bits, re-reads only the
 * view-model paths whose bits are set, and pushes the values into text, visibility and avatar
 * adapters. The included title bar binding is kept in step through invalidateAll,
 * hasPendingBindings, setLifecycleOwner and executeBindingsOn. Bit 0x40 means full invalidation
 * and is part of every mask, so the first pass refreshes everything.
 */
package com.soltetec.diskpanda.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.soltetec.diskpanda.R;

public class ActivityPaymentBindingImpl extends ActivityPaymentBinding  {

    /**
     * Describes one include under root slot 0: common_title_bar_layout lands in slot 8 of the
     * 19-slot bindings array that mapBindings fills.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots 9 to 18 for views that carry an id but no binding expression; slots 1
     * to 7 hold the bound views.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(19);
        sIncludes.setIncludes(0, 
            new String[] {"common_title_bar_layout"},
            new int[] {8},
            new int[] {R.layout.common_title_bar_layout});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.flName, 9);
        sViewsWithIds.put(R.id.rvDesc, 10);
        sViewsWithIds.put(R.id.tvViewAll, 11);
        sViewsWithIds.put(R.id.rvPackage, 12);
        sViewsWithIds.put(R.id.rgPackageType, 13);
        sViewsWithIds.put(R.id.rbSingle, 14);
        sViewsWithIds.put(R.id.rbFamily, 15);
        sViewsWithIds.put(R.id.tvPrivacy, 16);
        sViewsWithIds.put(R.id.llAutoRenew, 17);
        sViewsWithIds.put(R.id.tvTotalMoney, 18);
    }
    /**
     * Starts with every bit set, which the constructor's invalidateAll replaces with 0x40. Bits
     * 0x1, 0x2, 0x4, 0x8, 0x10 and 0x20 mirror local fields 0 to 5 (userInfo, vm, countTimeHint,
     * toolBar, payInfoModel, expiredDate), and 0x40 forces a full rebind.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final android.widget.LinearLayout rootView;
    @NonNull
    private final android.widget.TextView tvUsername;
    @NonNull
    private final android.widget.ImageView ivVip;
    @NonNull
    private final android.widget.TextView tvCountTimeHint;
    @NonNull
    private final android.widget.TextView tvTitle;
    @NonNull
    private final android.widget.TextView tvDesc;

    /**
     * mapBindings walks the inflated tree once, guided by sIncludes and sViewsWithIds, and returns
     * the 19-slot array that the private constructor reads.
     */
    public ActivityPaymentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private ActivityPaymentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Six local fields are reserved so registrations 0 to 5 have room; the casts hand the
        // id-only views and the included title bar binding to the base class fields.
        super(bindingComponent, root, 6
            , (android.widget.FrameLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.RadioButton) bindings[15]
            , (android.widget.RadioButton) bindings[14]
            , (android.widget.RadioGroup) bindings[13]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            , (androidx.recyclerview.widget.RecyclerView) bindings[12]
            , (com.soltetec.diskpanda.databinding.CommonTitleBarLayoutBinding) bindings[8]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[11]
            , (com.soltetec.diskpanda.view.widget.UserAvatarView) bindings[1]
            );
        this.rootView = (android.widget.LinearLayout) bindings[0];
        // Each bound view's binding tag is cleared once the view has been captured from its slot.
        this.rootView.setTag(null);
        this.tvUsername = (android.widget.TextView) bindings[2];
        this.tvUsername.setTag(null);
        this.ivVip = (android.widget.ImageView) bindings[3];
        this.ivVip.setTag(null);
        this.tvCountTimeHint = (android.widget.TextView) bindings[5];
        this.tvCountTimeHint.setTag(null);
        this.tvTitle = (android.widget.TextView) bindings[6];
        this.tvTitle.setTag(null);
        this.tvDesc = (android.widget.TextView) bindings[7];
        this.tvDesc.setTag(null);
        // Marks the title bar binding as contained by this one; this binding's executeBindings
        // later runs it through executeBindingsOn.
        setContainedBinding(this.toolBar);
        this.tvExpireDate.setTag(null);
        this.userAvatar.setTag(null);
        // Tagging the root and invalidating come last, after every view field is assigned, because
        // the requested rebind reads those fields.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The assignment drops any pending partial bits because 0x40 alone already
                // satisfies every mask in executeBindings.
                mDirtyFlags = 0x40L;
        }
        // Cascades the invalidation so the title bar's own bindings are refreshed too.
        toolBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // A rebind is pending when this binding has any dirty bit or the title bar still has
        // unexecuted bindings.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (toolBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 4 is the vm variable; any other id stores nothing and returns false.
        if (4 == variableId) {
            setVm((com.soltetec.diskpanda.view.activity.payment.PaymentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable com.soltetec.diskpanda.view.activity.payment.PaymentViewModel Vm) {
        // Registering under local field 1 moves observation from the previous view model to the
        // new one, and a null Vm just drops it. Bit 0x2 then matches all four view-model masks
        // (0x43, 0x46, 0x52, 0x62), so every vm-derived view is recomputed.
        updateRegistration(1, Vm);
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Listeners on this binding hear that variable id 4 changed before the rebind is
        // scheduled.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the title bar observes with the same owner; data binding delivers LiveData
        // updates, such as payInfoModel here, only once a lifecycle owner is set.
        toolBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Dispatches by the local field index given at registration. Each handler marks only its
        // own bit, and only when fieldId is 0 (a change of the whole observed object), returning
        // true to request a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeVmUserInfo((androidx.databinding.ObservableField<com.soltetec.diskpanda.model.UserInfoModel>) object, fieldId);
            case 1 :
                return onChangeVm((com.soltetec.diskpanda.view.activity.payment.PaymentViewModel) object, fieldId);
            case 2 :
                return onChangeVmCountTimeHint((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeToolBar((com.soltetec.diskpanda.databinding.CommonTitleBarLayoutBinding) object, fieldId);
            case 4 :
                return onChangeVmPayInfoModel((androidx.lifecycle.MutableLiveData<com.soltetec.diskpanda.model.PayInfo>) object, fieldId);
            case 5 :
                return onChangeVmExpiredDate((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        // Unknown indices report no change, so no rebind follows.
        return false;
    }
    private boolean onChangeVmUserInfo(androidx.databinding.ObservableField<com.soltetec.diskpanda.model.UserInfoModel> VmUserInfo, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVm(com.soltetec.diskpanda.view.activity.payment.PaymentViewModel Vm, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmCountTimeHint(androidx.databinding.ObservableField<java.lang.String> VmCountTimeHint, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8 lies outside mask 0x77, so a title bar change alone reads no view-model paths and
     * only reaches executeBindingsOn(toolBar).
     */
    private boolean onChangeToolBar(com.soltetec.diskpanda.databinding.CommonTitleBarLayoutBinding ToolBar, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Because payInfoModel is registered through updateLiveDataRegistration, this handler runs
     * when the LiveData emits a new value and sets bit 0x10.
     */
    private boolean onChangeVmPayInfoModel(androidx.lifecycle.MutableLiveData<com.soltetec.diskpanda.model.PayInfo> VmPayInfoModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmExpiredDate(androidx.databinding.ObservableField<java.lang.String> VmExpiredDate, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear happen under one lock so that changes arriving during this pass set
        // fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableField<java.lang.String> vmExpiredDate = null;
        java.lang.String vmExpiredDateGet = null;
        androidx.lifecycle.MutableLiveData<com.soltetec.diskpanda.model.PayInfo> vmPayInfoModel = null;
        com.soltetec.diskpanda.model.PayInfo payInfoModelGetValue = null;
        com.soltetec.diskpanda.model.SubscriptionDesc payInfoModelGetValueSubscriptionDesc = null;
        androidx.databinding.ObservableField<com.soltetec.diskpanda.model.UserInfoModel> vmUserInfo = null;
        com.soltetec.diskpanda.model.UserInfoModel vmUserInfoGet = null;
        com.soltetec.diskpanda.view.activity.payment.PaymentViewModel vm = mVm;
        java.lang.String desc = null;
        java.lang.String title = null;
        int vmUserInfoGetVip = 0;
        boolean vmUserInfo1VipVmUserInfoGetVip = false;
        java.lang.String vmUserInfoGetAvatar = null;
        java.lang.String vmUserInfoGetUsername = null;
        androidx.databinding.ObservableField<java.lang.String> vmCountTimeHint = null;
        java.lang.String vmCountTimeHintGet = null;
        boolean vmCountTimeHintGetJavaLangObjectNull = false;

        // Mask 0x77 covers every bit except the title bar's 0x8; when none of those bits is set,
        // all view-model reads are skipped.
        if ((dirtyFlags & 0x77L) != 0) {

            // 0x43 matches a full rebind, a new vm or a userInfo change. A null anywhere along vm,
            // userInfo or its value leaves the defaults: null strings and is_vip 0.
            if ((dirtyFlags & 0x43L) != 0) {
                    if (vm != null) {
                        // read vm.userInfo
                        vmUserInfo = vm.getUserInfo();
                    }
                    // Re-registering on each pass keeps local field 0 on the current userInfo
                    // object; passing null unregisters it.
                    updateRegistration(0, vmUserInfo);

                    if (vmUserInfo != null) {
                        // read vm.userInfo.get()
                        vmUserInfoGet = vmUserInfo.get();
                    }

                    // is_vip is later compared with exactly 1. For example, 1 shows the VIP views,
                    // while 0, 2 or a missing user all give false.
                    if (vmUserInfoGet != null) {
                        // read vm.userInfo.get().is_vip
                        vmUserInfoGetVip = vmUserInfoGet.getIs_vip();
                        // read vm.userInfo.get().avatar
                        vmUserInfoGetAvatar = vmUserInfoGet.getAvatar();
                        // read vm.userInfo.get().username
                        vmUserInfoGetUsername = vmUserInfoGet.getUsername();
                    }
                    // read vm.userInfo.get().is_vip == 1
                    vmUserInfo1VipVmUserInfoGetVip = (vmUserInfoGetVip) == (1);
            }
            // 0x46 matches a full rebind, a new vm or a countTimeHint change. The flag is true
            // whenever the hint is non-null, so an empty string still counts as present.
            if ((dirtyFlags & 0x46L) != 0) {
                    if (vm != null) {
                        // read vm.countTimeHint
                        vmCountTimeHint = vm.getCountTimeHint();
                    }
                    updateRegistration(2, vmCountTimeHint);

                    if (vmCountTimeHint != null) {
                        // read vm.countTimeHint.get()
                        vmCountTimeHintGet = vmCountTimeHint.get();
                    }
                    // read vm.countTimeHint.get() != null
                    vmCountTimeHintGetJavaLangObjectNull = (vmCountTimeHintGet) != (null);
            }
            // 0x52 matches a full rebind, a new vm or a payInfoModel emission. title and desc stay
            // null unless both the LiveData value and its subscription description exist.
            if ((dirtyFlags & 0x52L) != 0) {
                    if (vm != null) {
                        // read vm.payInfoModel
                        vmPayInfoModel = vm.getPayInfoModel();
                    }
                    updateLiveDataRegistration(4, vmPayInfoModel);

                    if (vmPayInfoModel != null) {
                        // read vm.payInfoModel.getValue()
                        payInfoModelGetValue = vmPayInfoModel.getValue();
                    }

                    if (payInfoModelGetValue != null) {
                        // read vm.payInfoModel.getValue().getSubscription_desc()
                        payInfoModelGetValueSubscriptionDesc = payInfoModelGetValue.getSubscription_desc();
                    }

                    if (payInfoModelGetValueSubscriptionDesc != null) {
                        desc = payInfoModelGetValueSubscriptionDesc.getDesc();
                        title = payInfoModelGetValueSubscriptionDesc.getTitle();
                    }
            }
            // 0x62 matches a full rebind, a new vm or an expiredDate change.
            if ((dirtyFlags & 0x62L) != 0) {
                    if (vm != null) {
                        // read vm.expiredDate
                        vmExpiredDate = vm.getExpiredDate();
                    }
                    updateRegistration(5, vmExpiredDate);

                    if (vmExpiredDate != null) {
                        // read vm.expiredDate.get()
                        vmExpiredDateGet = vmExpiredDate.get();
                    }
            }
        }

        // The write blocks reuse the read masks, so a view is only written when its value was just
        // computed; otherwise the null defaults would overwrite it.
        if ((dirtyFlags & 0x43L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvUsername, vmUserInfoGetUsername);
            com.soltetec.diskpanda.utils.BindingAdapters.goneUnless(this.ivVip, vmUserInfo1VipVmUserInfoGetVip);
            // The expire-date view uses the same VIP flag as ivVip for visibility, but its text
            // comes from the 0x62 block.
            com.soltetec.diskpanda.utils.BindingAdapters.goneUnless(this.tvExpireDate, vmUserInfo1VipVmUserInfoGetVip);
            // Avatar and username are both passed to loadAvatar, so a change to either one under
            // mask 0x43 reloads it.
            com.soltetec.diskpanda.utils.BindingAdapters.loadAvatar(this.userAvatar, vmUserInfoGetAvatar, vmUserInfoGetUsername);
        }
        if ((dirtyFlags & 0x46L) != 0) {
            // Visibility is set before the text; a null hint gives the view a false flag and null
            // text.
            com.soltetec.diskpanda.utils.BindingAdapters.goneUnless(this.tvCountTimeHint, vmCountTimeHintGetJavaLangObjectNull);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvCountTimeHint, vmCountTimeHintGet);
        }
        if ((dirtyFlags & 0x52L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, title);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDesc, desc);
        }
        if ((dirtyFlags & 0x62L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvExpireDate, vmExpiredDateGet);
        }
        // The title bar's own pending bindings run on every pass, whatever this binding's bits
        // say.
        executeBindingsOn(toolBar);
    }
}
