/*
 * Binds a payment-result screen to a PaymentAfterViewModel: the view model's observable amount,
 * status, auto-renew flag, expiry time and package name are pushed into nine cached views, and an
 * included title bar binding is driven alongside. Each setter or observed-field callback ORs a bit
 * into mDirtyFlags under the object lock and asks for a rebind. executeBindings later takes and
 * clears those bits, re-reads only the affected observables, re-registers listeners on them and
 * updates only the views those bits cover. Bits 0x1 to 0x40 track local fields 0 to 6 in
 * onFieldChange order, and 0x80 means everything is stale.
 */
package com.soltetec.diskpanda.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.soltetec.diskpanda.R;

public class ActivityPaymentAfterBindingImpl extends ActivityPaymentAfterBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The 11 slots match the count passed to mapBindings; slot 0 (the root) includes the title
        // bar layout, whose binding lands in slot 9.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(11);
        sIncludes.setIncludes(0, 
            new String[] {"common_title_bar_layout"},
            new int[] {9},
            new int[] {com.soltetec.diskpanda.R.layout.common_title_bar_layout});
        sViewsWithIds = new android.util.SparseIntArray();
        // tvDone has an id but no binding expression, so mapBindings stores it in slot 10, which
        // the constructor hands to the superclass.
        sViewsWithIds.put(com.topspeed.febbox.R.id.tvDone, 10);
    }
    /**
     * The mboundView fields hold the views that carry binding expressions, each taken from the
     * bindings slot with the same index; they are filled once in the constructor.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.ImageView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.ProgressBar mboundView3;
    @NonNull
    private final android.widget.LinearLayout mboundView4;
    @NonNull
    private final android.widget.TextView mboundView5;
    @NonNull
    private final android.widget.FrameLayout mboundView6;
    @NonNull
    private final android.widget.TextView mboundView7;
    @NonNull
    private final android.widget.TextView mboundView8;
    /**
     * Pending-change bitmask, read and written only inside synchronized(this); starting at -1
     * marks every bit dirty until the constructor's invalidateAll narrows it to 0x80.
     */
    private long mDirtyFlags = -1L;

    public ActivityPaymentAfterBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree once and returns an 11-slot array, so the private
        // constructor only has to cast and store entries.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ActivityPaymentAfterBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 7 is the number of observable local fields, ids 0 to 6, that onFieldChange and
        // updateRegistration index into; slot 9 is the title bar binding and slot 10 the tvDone
        // TextView.
        super(bindingComponent, root, 7
            , (com.soltetec.diskpanda.databinding.CommonTitleBarLayoutBinding) bindings[9]
            , (android.widget.TextView) bindings[10]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.ProgressBar) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.FrameLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        // Registers the title bar binding as contained in this one; executeBindings also runs its
        // bindings at the end of each pass.
        setContainedBinding(this.toolbar);
        setRootTag(root);
        // Forces the first pass to fill every view, before any view model has necessarily been
        // set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment rather than OR is enough here: every mask tested in executeBindings
                // includes 0x80, and the title bar is invalidated directly below.
                mDirtyFlags = 0x80L;
        }
        // The title bar keeps its own flags, so it must be invalidated separately.
        toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Own bits are checked under the lock; the title bar's pending state also counts, so a
            // change only inside it still reports true.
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
        // Any id other than 4 leaves state untouched and returns false, telling the caller the
        // variable does not belong to this layout.
        boolean variableSet = true;
        // 4 is the generated id of the "vm" variable
        if (4 == variableId) {
            setVm((com.soltetec.diskpanda.view.activity.payment.PaymentAfterViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable com.soltetec.diskpanda.view.activity.payment.PaymentAfterViewModel Vm) {
        // Moves the listener for local field 2 from the previous view model to this one, or drops
        // it for null, so later onChangeVm calls refer to the current object.
        updateRegistration(2, Vm);
        this.mVm = Vm;
        synchronized(this) {
            // 0x4 is part of every per-field mask, so a new view model makes the next pass re-read
            // all five observables.
            mDirtyFlags |= 0x4L;
        }
        // Lets observers of this binding's own vm property know it changed.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the included title bar observes with the same owner.
        toolbar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the index given to updateRegistration; each case casts to the type
        // registered under that index, and unknown ids report no change.
        switch (localFieldId) {
            case 0 :
                return onChangeToolbar((com.soltetec.diskpanda.databinding.CommonTitleBarLayoutBinding) object, fieldId);
            case 1 :
                return onChangeVmAmount((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeVm((com.soltetec.diskpanda.view.activity.payment.PaymentAfterViewModel) object, fieldId);
            case 3 :
                return onChangeVmStatus((androidx.databinding.ObservableInt) object, fieldId);
            case 4 :
                return onChangeVmAutoRenew((androidx.databinding.ObservableBoolean) object, fieldId);
            case 5 :
                return onChangeVmExpireTime((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeVmPackageName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Each onChange helper marks its own bit only for fieldId 0 and returns false for any other
     * id, which tells the caller not to schedule a rebind.
     */
    private boolean onChangeToolbar(com.soltetec.diskpanda.databinding.CommonTitleBarLayoutBinding Toolbar, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmAmount(androidx.databinding.ObservableField<java.lang.String> VmAmount, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVm(com.soltetec.diskpanda.view.activity.payment.PaymentAfterViewModel Vm, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmStatus(androidx.databinding.ObservableInt VmStatus, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmAutoRenew(androidx.databinding.ObservableBoolean VmAutoRenew, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmExpireTime(androidx.databinding.ObservableField<java.lang.String> VmExpireTime, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmPackageName(androidx.databinding.ObservableField<java.lang.String> VmPackageName, int fieldId) {
        if (fieldId == 0) {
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
        // Taking and clearing the bits in one locked step means a change arriving while views are
        // updated sets fresh bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String vmAmountGet = null;
        java.lang.String vmExpireTimeGet = null;
        boolean vmStatusGetIsComplete = false;
        boolean vmStatusGetNotComplete = false;
        java.lang.String vmFinishTitle = null;
        // Read once into a local so the whole pass works from a single view model reference.
        com.soltetec.diskpanda.view.activity.payment.PaymentAfterViewModel vm = mVm;
        java.lang.String vmPackageNameGet = null;
        int vmStatusGet = 0;
        androidx.databinding.ObservableInt vmStatus = null;
        androidx.databinding.ObservableField<java.lang.String> vmAmount = null;
        androidx.databinding.ObservableField<java.lang.String> vmExpireTime = null;
        boolean vmAutoRenewGet = false;
        androidx.databinding.ObservableBoolean vmAutoRenew = null;
        androidx.databinding.ObservableField<java.lang.String> vmPackageName = null;
        int vmStatusIcon = 0;

        // 0xfe is every bit except the title bar's 0x1; when only the title bar changed, all reads
        // are skipped, and no view below is written because each write needs one of these bits.
        if ((dirtyFlags & 0xfeL) != 0) {
                // 0x86 = 0x80 | 0x4 | 0x2: the amount is re-read on full invalidation, a new view
                // model or a change to the amount field itself.
                if ((dirtyFlags & 0x86L) != 0) {

                        if (vm != null) {
                            // read Vm.amount
                            vmAmount = vm.getAmount();
                        }
                        // Called even when vmAmount is null so the listener on field 1 is removed,
                        // or moved to the new observable after setVm.
                        updateRegistration(1, vmAmount);


                        if (vmAmount != null) {
                            // read Vm.amount.get()
                            vmAmountGet = vmAmount.get();
                        }
                }
                // 0x8c adds the status bit 0x8; with a null view model or status field,
                // vmStatusGet stays 0 and the pass takes the not-complete branch.
                if ((dirtyFlags & 0x8cL) != 0) {

                        if (vm != null) {
                            // read Vm.status
                            vmStatus = vm.getStatus();
                        }
                        updateRegistration(3, vmStatus);


                        if (vmStatus != null) {
                            // read Vm.status.get()
                            vmStatusGet = vmStatus.get();
                        }


                        // read Vm.status.get() != 1
                        vmStatusGetNotComplete = (vmStatusGet) != (1);
                        // read Vm.status.get() == 1
                        vmStatusGetIsComplete = (vmStatusGet) == (1);
                        if(vmStatusGetIsComplete) {
                                dirtyFlags |= 0x200L;
                            dirtyFlags |= 0x800L;
                        }
                        else {
                                dirtyFlags |= 0x100L;
                            dirtyFlags |= 0x400L;
                        }


                        // Only status 1 counts as complete: 1 gives "Payment Successful" and the
                        // successful icon, while any other value, such as 0 or 2, gives "Payment
                        // Processing" and the waiting icon.
                        vmFinishTitle = ((vmStatusGetIsComplete) ? ("Payment Successful") : ("Payment Processing"));
                        vmStatusIcon = vmStatusGetIsComplete ? R.mipmap.ic_payment_successful : R.mipmap.ic_payment_waiting;
                }
                // 0x94 adds the auto-renew bit 0x10; a null view model or field leaves
                // vmAutoRenewGet false.
                if ((dirtyFlags & 0x94L) != 0) {

                        if (vm != null) {
                            // read Vm.autoRenew
                            vmAutoRenew = vm.getAutoRenew();
                        }
                        updateRegistration(4, vmAutoRenew);


                        if (vmAutoRenew != null) {
                            // read Vm.autoRenew.get()
                            vmAutoRenewGet = vmAutoRenew.get();
                        }
                }
                // 0xa4 adds the expiry-time bit 0x20; a null source leaves the text null.
                if ((dirtyFlags & 0xa4L) != 0) {

                        if (vm != null) {
                            // read Vm.expireTime
                            vmExpireTime = vm.getExpireTime();
                        }
                        updateRegistration(5, vmExpireTime);


                        if (vmExpireTime != null) {
                            // read Vm.expireTime.get()
                            vmExpireTimeGet = vmExpireTime.get();
                        }
                }
                // 0xc4 adds the package-name bit 0x40; a null source leaves the text null.
                if ((dirtyFlags & 0xc4L) != 0) {

                        if (vm != null) {
                            // read Vm.packageName
                            vmPackageName = vm.getPackageName();
                        }
                        updateRegistration(6, vmPackageName);


                        if (vmPackageName != null) {
                            // read Vm.packageName.get()
                            vmPackageNameGet = vmPackageName.get();
                        }
                }
        }
        // Views are written under the same masks used for reading, so each view gets a value only
        // when that value was just recomputed above.
        if ((dirtyFlags & 0x8cL) != 0) {
            com.soltetec.diskpanda.utils.BindingAdapters.setSrc(this.mboundView1, vmStatusIcon);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, vmFinishTitle);
            // The progress bar and mboundView4 receive opposite flags for any status value.
            com.soltetec.diskpanda.utils.BindingAdapters.goneUnless(this.mboundView3, vmStatusGetNotComplete);
            com.soltetec.diskpanda.utils.BindingAdapters.goneUnless(this.mboundView4, vmStatusGetIsComplete);
        }
        if ((dirtyFlags & 0xc4L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, vmPackageNameGet);
        }
        if ((dirtyFlags & 0x94L) != 0) {
            // mboundView6 follows the auto-renew flag, which is false when no view model is set.
            com.soltetec.diskpanda.utils.BindingAdapters.goneUnless(this.mboundView6, vmAutoRenewGet);
        }
        if ((dirtyFlags & 0xa4L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, vmExpireTimeGet);
        }
        if ((dirtyFlags & 0x86L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView8, vmAmountGet);
        }
        // Runs the included title bar's own pending bindings after this layout's views are
        // updated.
        executeBindingsOn(toolbar);
    }
}
