/*
 * Connects the view model of the space payment screen to the layout's views, updating each view
 * only when the value it shows has changed. The static tables tell mapBindings which slot each
 * view and the included title bar occupy. The constructor stores those views and calls
 * invalidateAll, so the first pass pushes every value. Each observable the view model exposes is
 * registered in executeBindings under a local field id from 0 to 12. A change reported by one of
 * them sets the matching bit of mDirtyFlags through onFieldChange, and the next executeBindings
 * reads and applies only the groups whose bits are set. The included title bar binding is
 * invalidated, given the lifecycle owner and executed along with this one.
 */
package com.soltetec.diskpanda.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.soltetec.diskpanda.BR;

public class ActivitySpacePaymentBindingImpl extends ActivitySpacePaymentBinding {

    /**
     * sIncludes has room for all 22 binding slots; slot 0, the root, holds one include,
     * common_title_bar_layout, whose binding lands in slot 17.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(22);
        sIncludes.setIncludes(0, 
            new String[] {"common_title_bar_layout"},
            new int[] {17},
            new int[] {com.soltetec.diskpanda.R.layout.common_title_bar_layout});
        // Views that have an id but no binding expression are found by id and placed in slots 18
        // to 21.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.ivArrow, 18);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.rvExtraPackage, 19);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.tvMoreSpace, 20);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.clFlow, 21);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * A plain view with no id whose visibility follows the same flag as llExtraSpace.
     */
    @NonNull
    private final android.view.View mboundView16;

    public ActivitySpacePaymentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree and fills a 22-slot array, one slot per tagged view,
        // id-mapped view or include; slot 17 gets the title bar's binding rather than a view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private ActivitySpacePaymentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot indices must line up with the layout's tags and with sViewsWithIds, for example
        // clFlow at 21, toolBar at 17 and userAvatar at 1. The count 13 sizes the listener table
        // for local field ids 0 to 12.
        super(bindingComponent, root, 13
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[21]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.ProgressBar) bindings[8]
            , (androidx.recyclerview.widget.RecyclerView) bindings[19]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , (com.soltetec.diskpanda.databinding.CommonTitleBarLayoutBinding) bindings[17]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[11]
            , (com.soltetec.diskpanda.view.widget.UserAvatarView) bindings[1]
            );
        // Clearing the tags removes the markers mapBindings used to find each view, which leaves
        // the tag free for other uses.
        this.ivShareSpaceHint.setTag(null);
        this.ivVip.setTag(null);
        this.llExtraSpace.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView16 = (android.view.View) bindings[16];
        this.mboundView16.setTag(null);
        this.pbStorage.setTag(null);
        this.rvMembers.setTag(null);
        // Makes this binding the container of the title bar binding, so rebind requests from the
        // title bar go through this one.
        setContainedBinding(this.toolBar);
        this.tvExtraSpace.setTag(null);
        this.tvNickname.setTag(null);
        this.tvPackageNum.setTag(null);
        this.tvRenew.setTag(null);
        this.tvSpace.setTag(null);
        this.tvSpaceExpireDate.setTag(null);
        this.tvUpgrade.setTag(null);
        this.tvUsage.setTag(null);
        this.tvVipSpace.setTag(null);
        this.userAvatar.setTag(null);
        // Stores this binding on the root view so it can be looked up again from that view.
        setRootTag(root);
        // Forces a full first pass, so no view keeps its layout default once a view model is
        // bound.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 0x2000 is flag 13, the full-refresh bit. Every mask tested in executeBindings
            // contains it, so this single bit runs every block. Assigning instead of OR-ing is
            // enough because a full pass covers every other bit.
            mDirtyFlags = 0x2000L;
        }
        // The child is invalidated as well, otherwise its views would not refresh along with this
        // layout's.
        toolBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending work exists when any dirty bit is set here or when the title bar binding
            // still has work of its own.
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
        // 4 is the variable id of vm, the same id setVm sends to notifyPropertyChanged. Any other
        // id returns false, telling the caller this layout has no such variable.
        if (4 == variableId) {
            setVm((com.soltetec.diskpanda.view.activity.payment.SpacePaymentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable com.soltetec.diskpanda.view.activity.payment.SpacePaymentViewModel Vm) {
        // Moves the listener for local field 1 from the previous view model to the new one;
        // passing null only removes the old listener.
        updateRegistration(1, Vm);
        this.mVm = Vm;
        synchronized(this) {
            // Bit 0x2 appears in every mask in executeBindings, so a new view model rereads every
            // observable and re-registers each one at its own local field id.
            mDirtyFlags |= 0x2L;
        }
        // Tells anything observing this binding that its vm property has changed.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // The lifecycle owner has to be set for the LiveData registered as field 9 to be observed;
        // without it, userInfo changes do not reach the views. The title bar gets the same owner
        // so its own LiveData behaves the same way.
        super.setLifecycleOwner(lifecycleOwner);
        this.toolBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the index given to updateRegistration or updateLiveDataRegistration;
        // each case sets bit 1 << id. An id outside 0 to 12 returns false, which requests no
        // rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeVmHasExtraSpace((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeVm((com.soltetec.diskpanda.view.activity.payment.SpacePaymentViewModel) object, fieldId);
            case 2 :
                return onChangeVmExtraPackageNum((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeVmExtraSpace((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeToolBar((com.soltetec.diskpanda.databinding.CommonTitleBarLayoutBinding) object, fieldId);
            case 5 :
                return onChangeVmUserOriginSpace((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeVmUserOriginSpaceExpired((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 7 :
                return onChangeVmSpaceProgressMax((androidx.databinding.ObservableInt) object, fieldId);
            case 8 :
                return onChangeVmSpaceProgress((androidx.databinding.ObservableInt) object, fieldId);
            case 9 :
                return onChangeVmUserInfo((com.soltetec.diskpanda.livedata.UserInfoLiveData) object, fieldId);
            case 10 :
                return onChangeVmUserSpace((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 11 :
                return onChangeVmUsageDesc((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 12 :
                return onChangeVmVipStatus((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmHasExtraSpace(androidx.databinding.ObservableBoolean VmHasExtraSpace, int fieldId) {
        // Only a whole-object change (BR._all) marks the field dirty. An ObservableBoolean sends
        // that on every set, so any set schedules a rebind, while a change to a specific property
        // id returns false and is ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Property-specific notifications from the view model are ignored here; only a whole-object
     * change rereads all its fields.
     */
    private boolean onChangeVm(com.soltetec.diskpanda.view.activity.payment.SpacePaymentViewModel Vm, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmExtraPackageNum(androidx.databinding.ObservableField<java.lang.String> VmExtraPackageNum, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmExtraSpace(androidx.databinding.ObservableField<java.lang.String> VmExtraSpace, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeToolBar(com.soltetec.diskpanda.databinding.CommonTitleBarLayoutBinding ToolBar, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmUserOriginSpace(androidx.databinding.ObservableField<java.lang.String> VmUserOriginSpace, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmUserOriginSpaceExpired(androidx.databinding.ObservableField<java.lang.String> VmUserOriginSpaceExpired, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmSpaceProgressMax(androidx.databinding.ObservableInt VmSpaceProgressMax, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmSpaceProgress(androidx.databinding.ObservableInt VmSpaceProgress, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Reached through the LiveData registration, which reports a changed value with BR._all, so
     * each posted value sets bit 0x200.
     */
    private boolean onChangeVmUserInfo(com.soltetec.diskpanda.livedata.UserInfoLiveData VmUserInfo, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmUserSpace(androidx.databinding.ObservableField<java.lang.String> VmUserSpace, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmUsageDesc(androidx.databinding.ObservableField<java.lang.String> VmUsageDesc, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    /**
     * Any set of vipStatus sets bit 0x1000, which only the vipStatus block and the ivVip update
     * test.
     */
    private boolean onChangeVmVipStatus(androidx.databinding.ObservableField<java.lang.Integer> VmVipStatus, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Taking the flags and clearing them under the lock means a change that arrives during
        // this pass sets fresh bits and triggers another pass, instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each local keeps its default when its block is skipped or when vm or an observable is
        // null, so a view then gets null text, 0 progress or a false flag.
        androidx.databinding.ObservableBoolean vmHasExtraSpace = null;
        com.soltetec.diskpanda.view.activity.payment.SpacePaymentViewModel vm = mVm;
        androidx.databinding.ObservableField<java.lang.String> vmExtraPackageNum = null;
        androidx.databinding.ObservableField<java.lang.String> vmExtraSpace = null;
        androidx.databinding.ObservableField<java.lang.String> vmUserOriginSpace = null;
        java.lang.Integer vmVipStatusGet = null;
        java.lang.String vmUserSpaceGet = null;
        java.lang.String vmUserOriginSpaceGet = null;
        java.lang.String vmUserOriginSpaceExpiredGet = null;
        java.lang.String vmExtraSpaceGet = null;
        androidx.databinding.ObservableField<java.lang.String> vmUsageDesc = null;
        java.lang.String vmExtraPackageNumGet = null;
        androidx.databinding.ObservableField<java.lang.String> vmUserOriginSpaceExpired = null;
        com.soltetec.diskpanda.model.UserInfoModel vmUserInfoGetValue = null;
        int vmSpaceProgressGetInt = 0;
        androidx.databinding.ObservableField<java.lang.String> vmUserSpace = null;
        boolean vmHasExtraSpaceGet = false;
        androidx.databinding.ObservableInt vmSpaceProgress = null;
        int vmVipStatusGetInt = 0;
        androidx.databinding.ObservableInt vmSpaceProgressMax = null;
        int vmSpaceProgressMaxGetInt = 0;
        java.lang.String vmUserInfoGetValueUsername = null;
        int vmUserInfoGetValueFamily = 0;
        boolean vmUserInfoGetValueFamilyInt0 = false;
        androidx.databinding.ObservableField<java.lang.Integer> vmVipStatus = null;
        com.soltetec.diskpanda.livedata.UserInfoLiveData vmUserInfo = null;
        int vmUserInfoGetValueIsVip = 0;
        boolean vmUserInfoGetValueIsVipInt1 = false;
        boolean vmUserInfoGetValueIsVipInt1Not = false;
        java.lang.String vmUserInfoGetValueAvatar = null;
        java.lang.String vmUsageDescGet = null;
        boolean vmUserInfoGetValueFamilyInt0Not = false;

        // 0x2003 combines bit 0 (hasExtraSpace), bit 1 (vm) and bit 13 (full refresh). Calling set
        // on hasExtraSpace alone gives 0x1 & 0x2003 != 0, so only this block and the llExtraSpace
        // update run.
        if ((dirtyFlags & 0x2003L) != 0) {


                if (vm != null) {
                    // read vm.hasExtraSpace
                    vmHasExtraSpace = vm.getHasExtraSpace();
                }
                // Called even when the observable is null, so the listener always follows the
                // current view model's observable and any old one is detached.
                updateRegistration(0, vmHasExtraSpace);


                if (vmHasExtraSpace != null) {
                    // read vm.hasExtraSpace.get()
                    vmHasExtraSpaceGet = vmHasExtraSpace.get();
                }
        }
        if ((dirtyFlags & 0x2006L) != 0) {


                if (vm != null) {
                    // read vm.extraPackageNum
                    vmExtraPackageNum = vm.getExtraPackageNum();
                }
                updateRegistration(2, vmExtraPackageNum);


                if (vmExtraPackageNum != null) {
                    // read vm.extraPackageNum.get()
                    vmExtraPackageNumGet = vmExtraPackageNum.get();
                }
        }
        if ((dirtyFlags & 0x200aL) != 0) {


                if (vm != null) {
                    // read vm.extraSpace
                    vmExtraSpace = vm.getExtraSpace();
                }
                updateRegistration(3, vmExtraSpace);


                if (vmExtraSpace != null) {
                    // read vm.extraSpace.get()
                    vmExtraSpaceGet = vmExtraSpace.get();
                }
        }
        if ((dirtyFlags & 0x2022L) != 0) {


                if (vm != null) {
                    // read vm.userOriginSpace
                    vmUserOriginSpace = vm.getUserOriginSpace();
                }
                updateRegistration(5, vmUserOriginSpace);


                if (vmUserOriginSpace != null) {
                    // read vm.userOriginSpace.get()
                    vmUserOriginSpaceGet = vmUserOriginSpace.get();
                }
        }
        if ((dirtyFlags & 0x2042L) != 0) {


                if (vm != null) {
                    // read vm.userOriginSpaceExpired
                    vmUserOriginSpaceExpired = vm.getUserOriginSpaceExpired();
                }
                updateRegistration(6, vmUserOriginSpaceExpired);


                if (vmUserOriginSpaceExpired != null) {
                    // read vm.userOriginSpaceExpired.get()
                    vmUserOriginSpaceExpiredGet = vmUserOriginSpaceExpired.get();
                }
        }
        if ((dirtyFlags & 0x2082L) != 0) {


                if (vm != null) {
                    // read vm.spaceProgressMax
                    vmSpaceProgressMax = vm.getSpaceProgressMax();
                }
                updateRegistration(7, vmSpaceProgressMax);


                if (vmSpaceProgressMax != null) {
                    // read vm.spaceProgressMax.get()
                    vmSpaceProgressMaxGetInt = vmSpaceProgressMax.get();
                }
        }
        if ((dirtyFlags & 0x2102L) != 0) {


                if (vm != null) {
                    // read vm.spaceProgress
                    vmSpaceProgress = vm.getSpaceProgress();
                }
                updateRegistration(8, vmSpaceProgress);


                if (vmSpaceProgress != null) {
                    // read vm.spaceProgress.get()
                    vmSpaceProgressGetInt = vmSpaceProgress.get();
                }
        }
        // userInfo is LiveData, so it is registered with updateLiveDataRegistration, and its
        // current value is read through getValue rather than get.
        if ((dirtyFlags & 0x2202L) != 0) {


                if (vm != null) {
                    // read vm.userInfo
                    vmUserInfo = vm.getUserInfo();
                }
                updateLiveDataRegistration(9, vmUserInfo);


                if (vmUserInfo != null) {
                    // read vm.userInfo.getValue()
                    vmUserInfoGetValue = vmUserInfo.getValue();
                }


                // When the LiveData holds no value, family and is_vip stay 0, giving family == 0
                // true and is_vip == 1 false. The share hint and the upgrade view then get true,
                // and the member list and the renew view get false.
                if (vmUserInfoGetValue != null) {
                    // read vm.userInfo.getValue().family
                    vmUserInfoGetValueFamily = vmUserInfoGetValue.getFamily();
                    // read vm.userInfo.getValue().username
                    vmUserInfoGetValueUsername = vmUserInfoGetValue.getUsername();
                    // read vm.userInfo.getValue().is_vip
                    vmUserInfoGetValueIsVip = vmUserInfoGetValue.getIs_vip();
                    // read vm.userInfo.getValue().avatar
                    vmUserInfoGetValueAvatar = vmUserInfoGetValue.getAvatar();
                }


                // read vm.userInfo.getValue().family == 0
                vmUserInfoGetValueFamilyInt0 = vmUserInfoGetValueFamily == 0;
                // read vm.userInfo.getValue().is_vip == 1
                vmUserInfoGetValueIsVipInt1 = vmUserInfoGetValueIsVip == 1;


                // read !(vm.userInfo.getValue().is_vip == 1)
                vmUserInfoGetValueIsVipInt1Not = !vmUserInfoGetValueIsVipInt1;
                // read vm.userInfo.getValue().family != 0
                vmUserInfoGetValueFamilyInt0Not = !vmUserInfoGetValueFamilyInt0;
        }
        if ((dirtyFlags & 0x2402L) != 0) {


                if (vm != null) {
                    // read vm.userSpace
                    vmUserSpace = vm.getUserSpace();
                }
                updateRegistration(10, vmUserSpace);


                if (vmUserSpace != null) {
                    // read vm.userSpace.get()
                    vmUserSpaceGet = vmUserSpace.get();
                }
        }
        if ((dirtyFlags & 0x2802L) != 0) {


                if (vm != null) {
                    // read vm.usageDesc
                    vmUsageDesc = vm.getUsageDesc();
                }
                updateRegistration(11, vmUsageDesc);


                if (vmUsageDesc != null) {
                    // read vm.usageDesc.get()
                    vmUsageDescGet = vmUsageDesc.get();
                }
        }
        // safeUnbox turns a null Integer into 0, so a missing vipStatus passes 0 to setSrc instead
        // of throwing on unboxing.
        if ((dirtyFlags & 0x3002L) != 0) {


                if (vm != null) {
                    // read vm.vipStatus
                    vmVipStatus = vm.getVipStatus();
                }
                updateRegistration(12, vmVipStatus);


                if (vmVipStatus != null) {
                    // read vm.vipStatus.get()
                    vmVipStatusGet = vmVipStatus.get();
                }
                // read androidx.databinding.ViewDataBinding.safeUnbox(vm.vipStatus.get())
                vmVipStatusGetInt = androidx.databinding.ViewDataBinding.safeUnbox(vmVipStatusGet);
        }
        // batch finished
        if ((dirtyFlags & 0x2202L) != 0) {
            // Each pair, share hint with member list and renew with upgrade, receives
            // complementary flags, so exactly one view of each pair gets true.
            com.soltetec.diskpanda.utils.BindingAdapters.goneUnless(this.ivShareSpaceHint, vmUserInfoGetValueFamilyInt0);
            com.soltetec.diskpanda.utils.BindingAdapters.goneUnless(this.rvMembers, vmUserInfoGetValueFamilyInt0Not);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvNickname, vmUserInfoGetValueUsername);
            com.soltetec.diskpanda.utils.BindingAdapters.goneUnless(this.tvRenew, vmUserInfoGetValueIsVipInt1);
            com.soltetec.diskpanda.utils.BindingAdapters.goneUnless(this.tvUpgrade, vmUserInfoGetValueIsVipInt1Not);
            // Both the avatar and the username are passed, and both stay null when userInfo has no
            // value.
            com.soltetec.diskpanda.utils.BindingAdapters.loadAvatar(this.userAvatar, vmUserInfoGetValueAvatar, vmUserInfoGetValueUsername);
        }
        if ((dirtyFlags & 0x3002L) != 0) {
            // Only the unboxed int reaches setSrc.
            com.soltetec.diskpanda.utils.BindingAdapters.setSrc(this.ivVip, vmVipStatusGetInt);
        }
        if ((dirtyFlags & 0x2003L) != 0) {
            // The root-level view in slot 16 gets the same flag as llExtraSpace, so the two always
            // change together.
            com.soltetec.diskpanda.utils.BindingAdapters.goneUnless(this.llExtraSpace, vmHasExtraSpaceGet);
            com.soltetec.diskpanda.utils.BindingAdapters.goneUnless(this.mboundView16, vmHasExtraSpaceGet);
        }
        if ((dirtyFlags & 0x2082L) != 0) {
            // Max is applied before progress in the same pass because ProgressBar clamps progress
            // to the current max. With an old max of 100, a new max of 500 and a progress of 300,
            // setting progress first would leave it at 100.
            this.pbStorage.setMax(vmSpaceProgressMaxGetInt);
        }
        if ((dirtyFlags & 0x2102L) != 0) {
            this.pbStorage.setProgress(vmSpaceProgressGetInt);
        }
        // Each text block below checks the same mask its value was read under, so a TextView is
        // only touched when its own observable, the vm or the full-refresh bit changed.
        if ((dirtyFlags & 0x200aL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvExtraSpace, vmExtraSpaceGet);
        }
        if ((dirtyFlags & 0x2006L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvPackageNum, vmExtraPackageNumGet);
        }
        if ((dirtyFlags & 0x2402L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSpace, vmUserSpaceGet);
        }
        if ((dirtyFlags & 0x2042L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSpaceExpireDate, vmUserOriginSpaceExpiredGet);
        }
        if ((dirtyFlags & 0x2802L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvUsage, vmUsageDescGet);
        }
        if ((dirtyFlags & 0x2022L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvVipSpace, vmUserOriginSpaceGet);
        }
        // The included title bar runs its own pending bindings after this layout's, within the
        // same pass.
        executeBindingsOn(toolBar);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.hasExtraSpace
        flag 1 (0x2L): vm
        flag 2 (0x4L): vm.extraPackageNum
        flag 3 (0x8L): vm.extraSpace
        flag 4 (0x10L): toolBar
        flag 5 (0x20L): vm.userOriginSpace
        flag 6 (0x40L): vm.userOriginSpaceExpired
        flag 7 (0x80L): vm.spaceProgressMax
        flag 8 (0x100L): vm.spaceProgress
        flag 9 (0x200L): vm.userInfo
        flag 10 (0x400L): vm.userSpace
        flag 11 (0x800L): vm.usageDesc
        flag 12 (0x1000L): vm.vipStatus
        flag 13 (0x2000L): null
    flag mapping end*/
}
