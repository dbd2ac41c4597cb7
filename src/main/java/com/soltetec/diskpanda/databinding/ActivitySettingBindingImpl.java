/*
 * Drives the settings screen from a SettingViewModel. It shows the view model's cache-size text in
 * tvCacheSize, loads an avatar from the current user info into avatarView, and also rebinds the
 * included title bar. Changes are tracked as bits in mDirtyFlags: setVm, the observer callbacks
 * and invalidateAll set bits and request a rebind. executeBindings then takes a snapshot of the
 * bits, clears them, and rereads only the values whose bits were set. Observers on the cache-size
 * field and the user-info LiveData are registered again on each relevant pass, so swapping the
 * view model moves the listeners with it.
 */
package com.soltetec.diskpanda.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.soltetec.diskpanda.BR;
import com.soltetec.diskpanda.R;

/**
 * Binds the views of layout/activity_setting.
 */
public class ActivitySettingBindingImpl extends ActivitySettingBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // There are eighteen slots: 0 to 2 are tagged views (root, avatar, cache size), 3 is the
        // included title bar, and 4 to 17 are the views looked up by id below.
        sIncludes = new ViewDataBinding.IncludedLayouts(18);
        sIncludes.setIncludes(0, 
            new String[] {"common_title_bar_layout"},
            new int[] {3},
            new int[] {R.layout.common_title_bar_layout});
        sViewsWithIds = new SparseIntArray();
        // Each id maps to the array slot that the private constructor casts. Changing a slot here
        // without changing the matching cast puts the wrong view in a field.
        sViewsWithIds.put(R.id.clInfo, 4);
        sViewsWithIds.put(R.id.tvNickname, 5);
        sViewsWithIds.put(R.id.ivVip, 6);
        sViewsWithIds.put(R.id.llFileSort, 7);
        sViewsWithIds.put(R.id.tvFileSort, 8);
        sViewsWithIds.put(R.id.llDownloadRule, 9);
        sViewsWithIds.put(R.id.tvDownloadRule, 10);
        sViewsWithIds.put(R.id.sbMobileData, 11);
        sViewsWithIds.put(R.id.flLanguage, 12);
        sViewsWithIds.put(R.id.flTestSpeed, 13);
        sViewsWithIds.put(R.id.clClear, 14);
        sViewsWithIds.put(R.id.flAddTicket, 15);
        sViewsWithIds.put(R.id.flMyTickets, 16);
        sViewsWithIds.put(R.id.flAbout, 17);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final com.soltetec.diskpanda.view.widget.UserAvatarView avatarView;
    @NonNull
    private final android.widget.TextView tvCacheSize;

    public ActivitySettingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private ActivitySettingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count of 3 reserves observable slots 0 to 2, matching the toolBar, cache-size and
        // user-info cases in onFieldChange.
        super(bindingComponent, root, 3
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.FrameLayout) bindings[17]
            , (android.widget.FrameLayout) bindings[15]
            , (android.widget.FrameLayout) bindings[12]
            , (android.widget.FrameLayout) bindings[16]
            , (android.widget.FrameLayout) bindings[13]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[7]
            , (com.soltetec.diskpanda.view.widget.SkinSwitchButton) bindings[11]
            , (com.soltetec.diskpanda.databinding.CommonTitleBarLayoutBinding) bindings[3]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[5]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clearing the tag removes the marker that was used to find this view during mapping.
        this.mboundView0.setTag(null);
        this.avatarView = (com.soltetec.diskpanda.view.widget.UserAvatarView) bindings[1];
        this.avatarView.setTag(null);
        this.tvCacheSize = (android.widget.TextView) bindings[2];
        this.tvCacheSize.setTag(null);
        setContainedBinding(this.toolBar);
        // Stores this binding on the root view, so later lookups on the root return this instance
        // instead of mapping the tree again.
        setRootTag(root);
        // Runs last, so the first pass sees every field assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 4 is set, and it is part of both read masks, 0x1a and 0x1c. A full
                // invalidation therefore rereads both the cache size and the user info, even
                // without a view-model change.
                mDirtyFlags = 0x10L;
        }
        // The title bar keeps its own flags, so it must be invalidated separately.
        toolBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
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
        // Only the vm id is accepted; any other id returns false, which tells the caller the
        // variable does not belong to this layout.
        if (BR.vm == variableId) {
            setVm((com.soltetec.diskpanda.view.activity.setting.SettingViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable com.soltetec.diskpanda.view.activity.setting.SettingViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // Bit 3 is in both 0x1a and 0x1c, so a new view model refreshes both the cache-size
            // text and the avatar on the next pass.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        toolBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The case numbers are the local field ids passed to updateRegistration in
        // executeBindings, and the two must stay in step.
        switch (localFieldId) {
            case 0 :
                return onChangeToolBar((com.soltetec.diskpanda.databinding.CommonTitleBarLayoutBinding) object, fieldId);
            case 1 :
                return onChangeVmCacheSize((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeVmUserInfo((com.soltetec.diskpanda.livedata.UserInfoLiveData) object, fieldId);
        }
        return false;
    }
    private boolean onChangeToolBar(com.soltetec.diskpanda.databinding.CommonTitleBarLayoutBinding object, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    // Bit 0 is in neither read mask, so a title-bar change reaches only
                    // executeBindingsOn(toolBar).
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmCacheSize(androidx.databinding.ObservableField<java.lang.String> object, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    // Bit 1 is only in 0x1a: a new cache-size string rewrites tvCacheSize but
                    // leaves the avatar untouched.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmUserInfo(com.soltetec.diskpanda.livedata.UserInfoLiveData object, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    // Bit 2 is only in 0x1c, so a user-info update reloads the avatar without
                    // touching the cache-size text.
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock. Changes that arrive during the pass
        // then set fresh bits and lead to another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.soltetec.diskpanda.view.activity.setting.SettingViewModel vm = mVm;
        androidx.databinding.ObservableField<java.lang.String> vmCacheSize = null;
        java.lang.String vmCacheSizeGet = null;
        com.soltetec.diskpanda.livedata.UserInfoLiveData vmUserInfo = null;
        com.soltetec.diskpanda.model.UserInfoModel vmUserInfoGetValue = null;
        java.lang.String vmUserInfoGetValueAvatar = null;
        java.lang.String vmUserInfoGetValueUsername = null;

        // Example: after setVm the flags are 0x8, and 0x8 & 0x1a is 0x8, so this branch runs.
        // After only a title-bar change, 0x1 & 0x1a is 0, so the branch is skipped.
        if ((dirtyFlags & 0x1aL) != 0) {
                if (vm != null) {
                    // read vm.cacheSize
                    vmCacheSize = vm.getCacheSize();
                }
                // Registering in slot 1 replaces the listener on any previous field; with a null
                // vm, the old registration is dropped.
                updateRegistration(1, vmCacheSize);
                if (vmCacheSize != null) {
                    // read vm.cacheSize.get()
                    vmCacheSizeGet = vmCacheSize.get();
                }
        }
        if ((dirtyFlags & 0x1cL) != 0) {
                if (vm != null) {
                    // read vm.userInfo
                    vmUserInfo = vm.getUserInfo();
                }
                // LiveData updates arrive only once a lifecycle owner is set on this binding.
                updateLiveDataRegistration(2, vmUserInfo);
                if (vmUserInfo != null) {
                    // read vm.userInfo.getValue()
                    vmUserInfoGetValue = vmUserInfo.getValue();
                }
                // Avatar and username stay null when there is no view model, no LiveData or no
                // current value, and loadAvatar receives those nulls.
                if (vmUserInfoGetValue != null) {
                    vmUserInfoGetValueAvatar = vmUserInfoGetValue.getAvatar();
                    vmUserInfoGetValueUsername = vmUserInfoGetValue.getUsername();
                }
        }
        // The mask is tested again so that the view is written only when its value was reread
        // above.
        if ((dirtyFlags & 0x1aL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvCacheSize, vmCacheSizeGet);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            com.soltetec.diskpanda.utils.BindingAdapters.loadAvatar(this.avatarView, vmUserInfoGetValueAvatar, vmUserInfoGetValueUsername);
        }
        // Runs on every pass regardless of the flags, letting the title bar carry out its own
        // pending bindings.
        executeBindingsOn(toolBar);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): toolBar
        flag 1 (0x2L): vmCacheSize
        flag 2 (0x4L): vmUserInfo
        flag 3 (0x8L): vm
        flag 4 (0x10L): null
    flag mapping end*/
}
