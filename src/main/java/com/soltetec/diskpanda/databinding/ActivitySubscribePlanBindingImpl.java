/*
 * Drives the subscription plan screen from a SubscribePlanViewModel. Each source the layout reads
 * owns a local field id and a dirty bit: the user info LiveData, the family-members flag, three
 * text fields, the view model itself and the included toolbar. Change callbacks only set bits;
 * executeBindings later clears them and re-reads just the sources whose bits are set before
 * writing to the views. Bit 0x80 is the catch-all set by invalidateAll, and the vm bit 0x4 is part
 * of every mask, so replacing the model refreshes everything. The toolbar binding is carried along
 * in invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings.
 */
package com.soltetec.diskpanda.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.baseAdapters.BR;

import com.soltetec.diskpanda.R;

public class ActivitySubscribePlanBindingImpl extends ActivitySubscribePlanBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Thirteen slots: indices 0 to 10 are tagged views, 11 is the included title bar binding
        // and 12 the manage-subscription view found by id.
        sIncludes = new ViewDataBinding.IncludedLayouts(13);
        sIncludes.setIncludes(0, 
            new String[] {"common_title_bar_layout"},
            new int[] {11},
            new int[] {R.layout.common_title_bar_layout});
        sViewsWithIds = new SparseIntArray();
        // tvManageSub has no binding tag, so it is looked up by id into slot 12 and, unlike the
        // other views, has no tag cleared in the constructor.
        sViewsWithIds.put(R.id.tvManageSub, 12);
    }
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    /**
     * Views only this class writes to stay private: the spacer and family label get visibility,
     * the three plan text views get text.
     */
    @NonNull
    private final android.widget.Space spacer;
    @NonNull
    private final android.widget.TextView tvPlanNameTitle;
    @NonNull
    private final android.widget.TextView tvCurrentPlan;
    @NonNull
    private final android.widget.TextView tvExpireDate;
    @NonNull
    private final android.widget.TextView tvFamilyLabel;

    public ActivitySubscribePlanBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ActivitySubscribePlanBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 7 is the count of local field ids used by onFieldChange; slot n there matches dirty bit
        // 1 << n.
        super(bindingComponent, root, 7
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , (com.soltetec.diskpanda.databinding.CommonTitleBarLayoutBinding) bindings[11]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (com.soltetec.diskpanda.view.widget.UserAvatarView) bindings[1]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.spacer = (android.widget.Space) bindings[10];
        this.spacer.setTag(null);
        this.tvPlanNameTitle = (android.widget.TextView) bindings[5];
        this.tvPlanNameTitle.setTag(null);
        this.tvCurrentPlan = (android.widget.TextView) bindings[6];
        this.tvCurrentPlan.setTag(null);
        this.tvExpireDate = (android.widget.TextView) bindings[7];
        this.tvExpireDate.setTag(null);
        this.tvFamilyLabel = (android.widget.TextView) bindings[8];
        this.tvFamilyLabel.setTag(null);
        this.rvFamily.setTag(null);
        // Registering the toolbar as contained routes its rebind requests through this binding.
        setContainedBinding(this.toolbar);
        this.tvEmail.setTag(null);
        this.tvNickname.setTag(null);
        this.tvRenew.setTag(null);
        this.userAvatar.setTag(null);
        setRootTag(root);
        // Starts from a full refresh so the first executeBindings fills every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x80 appears in every mask tested in executeBindings, so this one bit forces
                // every source to be re-read and every view rewritten.
                mDirtyFlags = 0x80L;
        }
        toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending if this binding has any dirty bit or the included toolbar still has work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 4 is the variable id for vm; any other id returns false and is otherwise ignored.
        if (4 == variableId) {
            setVm((com.soltetec.diskpanda.viewmodel.SubscribePlanViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable com.soltetec.diskpanda.viewmodel.SubscribePlanViewModel Vm) {
        // Moves observation slot 2 to the new model, dropping the listener on the old one, so
        // later whole-object changes on it reach onChangeVm.
        updateRegistration(2, Vm);
        this.mVm = Vm;
        synchronized(this) {
            // Bit 0x4 is in every block mask, so a new model re-reads every source. With null, the
            // texts become null and the list and label get false, while the spacer and tvRenew get
            // true because family defaults to 0.
            mDirtyFlags |= 0x4L;
        }
        // Tells listeners on this binding that property 4, the vm variable, changed.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // The user info is LiveData, which the base class observes against this owner; the toolbar
        // gets the same owner so its own observations follow the same lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        toolbar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The slot id given at registration selects the handler; an unknown id returns false and
        // requests no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeVmUserInfo((com.soltetec.diskpanda.livedata.UserInfoLiveData) object, fieldId);
            case 1 :
                return onChangeToolbar((com.soltetec.diskpanda.databinding.CommonTitleBarLayoutBinding) object, fieldId);
            case 2 :
                return onChangeVm((com.soltetec.diskpanda.viewmodel.SubscribePlanViewModel) object, fieldId);
            case 3 :
                return onChangeVmShowFamilyMembers((androidx.databinding.ObservableBoolean) object, fieldId);
            case 4 :
                return onChangeVmPlanNameTitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeVmCurrentPlan((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeVmExpireData((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmUserInfo(com.soltetec.diskpanda.livedata.UserInfoLiveData VmUserInfo, int fieldId) {
        // Only a whole-value change (BR._all) counts here and in every handler below; a
        // notification naming a single property sets no bit and returns false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeToolbar(com.soltetec.diskpanda.databinding.CommonTitleBarLayoutBinding Toolbar, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVm(com.soltetec.diskpanda.viewmodel.SubscribePlanViewModel Vm, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmShowFamilyMembers(androidx.databinding.ObservableBoolean VmShowFamilyMembers, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmPlanNameTitle(androidx.databinding.ObservableField<java.lang.String> VmPlanNameTitle, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmCurrentPlan(androidx.databinding.ObservableField<java.lang.String> VmCurrentPlan, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmExpireData(androidx.databinding.ObservableField<java.lang.String> VmExpireData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock: a change landing during this pass sets new bits for
        // the next pass instead of being erased.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once so the whole pass uses a single model even if mVm is replaced part way
        // through.
        com.soltetec.diskpanda.viewmodel.SubscribePlanViewModel vm = mVm;
        java.lang.String vmExpireDataGet = null;
        int familyInt2 = 0;
        java.lang.String vmUserInfoAvatar = null;
        com.soltetec.diskpanda.livedata.UserInfoLiveData vmUserInfo = null;
        boolean familyInt2Int = false;
        boolean vmShowFamilyMembersGet = false;
        java.lang.String vmPlanNameTitleGet = null;
        java.lang.String vmCurrentPlanGet = null;
        java.lang.String vmUserInfoEmail = null;
        com.soltetec.diskpanda.model.UserInfoModel vmUserInfoValue = null;
        java.lang.String vmUserInfoUsername = null;
        androidx.databinding.ObservableBoolean vmShowFamilyMembers = null;
        androidx.databinding.ObservableField<java.lang.String> vmPlanNameTitle = null;
        boolean vmShowFamilyMembersGetNotBoolean = false;
        androidx.databinding.ObservableField<java.lang.String> vmCurrentPlan = null;
        androidx.databinding.ObservableField<java.lang.String> vmExpireData = null;

        // 0xfd is every bit except the toolbar's 0x2, so a toolbar-only change skips all reads and
        // only runs the toolbar's bindings at the end.
        if ((dirtyFlags & 0xfdL) != 0) {


            // 0x85 is catch-all, vm and userInfo. Example: a new value posted to the user info
            // LiveData sets 0x1, so this block and its write block re-run while the 0x8c, 0x94,
            // 0xa4 and 0xc4 blocks are skipped.
            if ((dirtyFlags & 0x85L) != 0) {

                    if (vm != null) {
                        // read vm.userInfo
                        vmUserInfo = vm.getUserInfo();
                    }
                    // Re-registered on every pass so observation follows whatever LiveData the
                    // current model returns; a null model unregisters slot 0.
                    updateLiveDataRegistration(0, vmUserInfo);


                    if (vmUserInfo != null) {
                        // read vm.userInfo.value
                        vmUserInfoValue = vmUserInfo.getValue();
                    }


                    // When the model, the LiveData or its value is null, these keep their
                    // defaults: null strings and family 0.
                    if (vmUserInfoValue != null) {
                        // read vm.userInfo.value.email
                        vmUserInfoEmail = vmUserInfoValue.getEmail();
                        // read vm.userInfo.value.avatar
                        vmUserInfoAvatar = vmUserInfoValue.getAvatar();
                        // read vm.userInfo.value.family
                        familyInt2 = vmUserInfoValue.getFamily();
                        // read vm.userInfo.value.username
                        vmUserInfoUsername = vmUserInfoValue.getUsername();
                    }


                    // read family != 2
                    familyInt2Int = (familyInt2)!=(2);
            }
            // 0x8c is catch-all, vm and showFamilyMembers; the flag and its negation are both
            // derived here, so the spacer and the family views always receive opposite values.
            if ((dirtyFlags & 0x8cL) != 0) {


                    if (vm != null) {
                        // read vm.showFamilyMembers
                        vmShowFamilyMembers = vm.getShowFamilyMembers();
                    }
                    // Slot 3 follows the ObservableBoolean instance the model returns now, so
                    // replacing that instance moves the listener with it.
                    updateRegistration(3, vmShowFamilyMembers);


                    if (vmShowFamilyMembers != null) {
                        // read vm.showFamilyMembers.get()
                        vmShowFamilyMembersGet = vmShowFamilyMembers.get();
                    }


                    // read !vm.showFamilyMembers.get()
                    vmShowFamilyMembersGetNotBoolean = !(vmShowFamilyMembersGet);
            }
            // The three text blocks share this pattern with their own bit: 0x10 plan title in slot
            // 4, 0x20 current plan in slot 5, 0x40 expiry in slot 6.
            if ((dirtyFlags & 0x94L) != 0) {


                    if (vm != null) {
                        // read vm.planNameTitle
                        vmPlanNameTitle = vm.getPlanNameTitle();
                    }
                    updateRegistration(4, vmPlanNameTitle);


                    if (vmPlanNameTitle != null) {
                        // read vm.planNameTitle.get()
                        vmPlanNameTitleGet = vmPlanNameTitle.get();
                    }
            }
            if ((dirtyFlags & 0xa4L) != 0) {


                    if (vm != null) {
                        // read vm.currentPlan
                        vmCurrentPlan = vm.getCurrentPlan();
                    }
                    updateRegistration(5, vmCurrentPlan);


                    if (vmCurrentPlan != null) {
                        // read vm.currentPlan.get()
                        vmCurrentPlanGet = vmCurrentPlan.get();
                    }
            }
            if ((dirtyFlags & 0xc4L) != 0) {


                    if (vm != null) {
                        // read vm.expireData
                        vmExpireData = vm.getExpireData();
                    }
                    updateRegistration(6, vmExpireData);


                    if (vmExpireData != null) {
                        // read vm.expireData.get()
                        vmExpireDataGet = vmExpireData.get();
                    }
            }
        }
        // Each write mask repeats its read mask, so a view is touched only when its value was
        // recomputed above; otherwise its local would still hold a default.
        if ((dirtyFlags & 0x8cL) != 0) {

            // When family members are shown the spacer gets false while the label and list get
            // true, and the reverse when they are hidden.
            com.soltetec.diskpanda.utils.BindingAdapters.goneUnless(this.spacer, vmShowFamilyMembersGetNotBoolean);
            com.soltetec.diskpanda.utils.BindingAdapters.goneUnless(this.tvFamilyLabel, vmShowFamilyMembersGet);
            com.soltetec.diskpanda.utils.BindingAdapters.goneUnless(this.rvFamily, vmShowFamilyMembersGet);
        }
        if ((dirtyFlags & 0x94L) != 0) {

            // Example: only the plan title changes, giving dirtyFlags 0x10; 0x10 & 0x94 is
            // non-zero while the other write masks give 0, so only this text is set.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvPlanNameTitle, vmPlanNameTitleGet);
        }
        if ((dirtyFlags & 0xa4L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvCurrentPlan, vmCurrentPlanGet);
        }
        if ((dirtyFlags & 0xc4L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvExpireDate, vmExpireDataGet);
        }
        if ((dirtyFlags & 0x85L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvEmail, vmUserInfoEmail);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvNickname, vmUserInfoUsername);
            // The flag is family != 2: family 2 passes false, and any other value, including the
            // default 0, passes true.
            com.soltetec.diskpanda.utils.BindingAdapters.goneUnless(this.tvRenew, familyInt2Int);
            // Receives the username as well as the avatar, and both come from the same 0x85 block,
            // so a change to either re-runs it.
            com.soltetec.diskpanda.utils.BindingAdapters.loadAvatar(this.userAvatar, vmUserInfoAvatar, vmUserInfoUsername);
        }
        // Runs the included title bar's pending bindings last, on every pass, whichever bits were
        // set.
        executeBindingsOn(toolbar);
    }
    /**
     * All bits start set so the binding is pending from the start; the constructor's invalidateAll
     * then replaces this with 0x80.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.userInfo
        flag 1 (0x2L): toolbar
        flag 2 (0x4L): vm
        flag 3 (0x8L): vm.showFamilyMembers
        flag 4 (0x10L): vm.planNameTitle
        flag 5 (0x20L): vm.currentPlan
        flag 6 (0x40L): vm.expireData
        flag 7 (0x80L): null
    flag mapping end*/
}
